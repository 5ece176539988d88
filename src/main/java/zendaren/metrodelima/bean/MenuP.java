package zendaren.metrodelima.bean;

import java.io.Serializable;

/**
 * One row of the drawer, day and station lists. link holds the key (menu title, day code or
 * station code), texto the shown text, icon the station's index and gps its "lat,lng".
 */
public class MenuP implements Serializable{
	String link;
	String texto;
	int icon;
	String gps;
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
}
