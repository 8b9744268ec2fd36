/*
 * Holds date and time parts as ints; toString shows only year and month joined by a dash, with no
 * padding.
 */
package org.caldador.register.entry.responce;

public class MyDate {
	public int year;
	public int month;
	public int dayOfMonth;
	public int hourOfDay;
	public int minute;

	@Override
	public String toString() {
		return year + "-" + month;
	}

}
