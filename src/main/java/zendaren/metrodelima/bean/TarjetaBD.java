/*
 * Serializable record for a stored card, holding an id, name, number, type, current balance,
 * several dates, a deletion flag, an amount and one more text field, each with a plain getter and
 * setter. OptionTarjeta shows fecha, name, importex and fechavenc from it.
 */
package zendaren.metrodelima.bean;

import java.io.Serializable;

public class TarjetaBD implements Serializable{
	/**
	 * The setters store values without validation, so any int, including zero or a negative, is
	 * accepted for id, tipo and eliminado.
	 */
	int id;
	String name;
	String number;
	int tipo;
	String saldoact;
	String fecha;
	String fechavenc;
	String fecharenovo;
	int eliminado;
	/**
	 * Read by OptionTarjeta as the amount label and prefixed there with a space; a null value
	 * shows as the word null.
	 */
	String importex;
	String ultirec;
	public String getFecharenovo() {
		return fecharenovo;
	}
	public void setFecharenovo(String fecharenovo) {
		this.fecharenovo = fecharenovo;
	}
	public int getEliminado() {
		return eliminado;
	}
	public void setEliminado(int eliminado) {
		this.eliminado = eliminado;
	}
	public String getFechavenc() {
		return fechavenc;
	}
	public void setFechavenc(String fechavenc) {
		this.fechavenc = fechavenc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public int getTipo() {
		return tipo;
	}
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	public String getImportex() {
		return importex;
	}
	public void setImportex(String importex) {
		this.importex = importex;
	}
	public String getSaldoact() {
		return saldoact;
	}
	public void setSaldoact(String saldoact) {
		this.saldoact = saldoact;
	}
	public String getUltirec() {
		return ultirec;
	}
	public void setUltirec(String ultirec) {
		this.ultirec = ultirec;
	}
	
}
