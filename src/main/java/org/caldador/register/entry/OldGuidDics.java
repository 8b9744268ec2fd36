/*
 * Holds two lists of text/value dictionary items, one for entity types and one for operation
 * types, reached through getters and setters.
 */
package org.caldador.register.entry;

import java.util.List;

public class OldGuidDics {
	private List<DicItem> entType;
	private List<DicItem> opType;
	public List<DicItem> getEntType() {
		return entType;
	}
	public void setEntType(List<DicItem> entType) {
		this.entType = entType;
	}
	public List<DicItem> getOpType() {
		return opType;
	}
	public void setOpType(List<DicItem> opType) {
		this.opType = opType;
	}
	public static class DicItem{
		private String text;
		private String value;
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		/**
		 * Returns only the display text, so printing an item or a list of items shows the labels.
		 */
		public String toString(){
			return this.text;
		}
		/**
		 * Compares by value when both sides have one, else by text when both have text, and treats
		 * every other case as unequal, including null and subclasses. For example, an item with
		 * value "1" and text "x" equals one with a null value and text "x", because the text is
		 * compared.
		 */
		@Override
		public boolean equals(Object o) {
			boolean flag = false;
			if (o != null && o.getClass() == DicItem.class) {
				DicItem item2 = (DicItem) o;
				if (item2.value != null && this.value != null) {
					flag = item2.value.equals(this.value);
				}else if (item2.text != null && this.text != null) {
					flag = item2.text.equals(this.text);
				}
			}
			return flag;
		}
	}
}
