package zendaren.metrodelima.bean;

import java.io.Serializable;

/**
 * One card in the card spinner: the card's id, its picture (a drawable id), its text and its
 * fare type.
 */
public class Menu implements Serializable{
	int ID;
	int icon;
	String texto;
	int tipo;
	public int getID() {
		return ID;
	}
	public void setID(int ID) {
		this.ID = ID;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getTexto() {
		return texto;
	}
	public void setTexto(String texto) {
		this.texto = texto;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
}
