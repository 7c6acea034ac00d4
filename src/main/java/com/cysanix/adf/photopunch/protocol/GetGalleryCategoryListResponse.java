/*
 * Holds the category list read from background/categories; each entry gives one category's id and
 * name.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.Categories;
import com.cysanix.adf.utils.http.ProtocolResponse;

import java.util.ArrayList;

/**
 * Reply to background/categories: the background categories.
 */
public class GetGalleryCategoryListResponse extends ProtocolResponse {
	public ArrayList<Categories> categories;
}
