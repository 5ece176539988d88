package zendaren.metrodelima.bean;

import java.io.Serializable;

/**
 * One departure time, hour and minute kept as the two-digit Strings read from the schedule.
 */
public class Horas implements Serializable{
	String hora;
	String min;
	public String getHora() {
		return hora;
	}
	public void setHora(String hora) {
		this.hora = hora;
	}
	public String getMin() {
		return min;
	}
	public void setMin(String min) {
		this.min = min;
	}
}
