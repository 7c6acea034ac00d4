package com.cysanix.adf.photopunch.utils.sns.facebook;

import java.util.ArrayList;

/**
 * Reply of <album>/photos. paging.next is the link of the next page, absent on the last one.
 */
public class PhotoList {
	public ArrayList<Data> data;
	public Paging paging;

	public static class Paging {
		public String next;
	}
}
