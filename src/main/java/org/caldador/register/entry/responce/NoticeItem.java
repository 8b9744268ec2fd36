/*
 * Notice record with delivery time, delivery organization, content, title and notice id, all as
 * strings.
 */
package org.caldador.register.entry.responce;

public class NoticeItem {

	public String delivery_time;
	public String delivery_org;
	public String content;
	public String title;
	public String noticeId ;
}
