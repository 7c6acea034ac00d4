package com.cysanix.adf.photopunch.utils.sns.facebook;

import java.util.ArrayList;

/**
 * Reply of me/albums. data stays null when the reply has none, as in a Graph error.
 */
public class AlbumList {
	public ArrayList<Data> data;
}
