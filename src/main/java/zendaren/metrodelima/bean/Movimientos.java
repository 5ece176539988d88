/*
 * Serializable record of one card movement: its own id, the id of its card, a date and three money
 * values held as strings. OptionMovTarjeta reads the date and the three money strings and
 * concatenates them into labels without parsing.
 */
package zendaren.metrodelima.bean;

import java.io.Serializable;

public class Movimientos implements Serializable{
	int id;
	int idtarjeta;
	String fecha;
	/**
	 * Kept as text, so any formatting or arithmetic is left to whoever reads it.
	 */
	String saldoprevious;
	String saldonew;
	String importe;
	public int getIdtarjeta() {
		return idtarjeta;
	}
	public void setIdtarjeta(int idtarjeta) {
		this.idtarjeta = idtarjeta;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getSaldoprevious() {
		return saldoprevious;
	}
	public void setSaldoprevious(String saldoprevious) {
		this.saldoprevious = saldoprevious;
	}
	public String getSaldonew() {
		return saldonew;
	}
	public void setSaldonew(String saldonew) {
		this.saldonew = saldonew;
	}
	public String getImporte() {
		return importe;
	}
	public void setImporte(String importe) {
		this.importe = importe;
	}
	
	
}
