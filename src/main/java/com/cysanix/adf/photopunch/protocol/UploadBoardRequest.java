/*
 * Uploads a board as a multipart request. The constructor joins the Openshots ids with pipes,
 * picks the image format from the file extension and sets the multipart flag. getMultipartData
 * supplies the image path, and getParameters appends five board fields after the base pairs.
 */
package com.cysanix.adf.photopunch.protocol;

import com.cysanix.adf.photopunch.protocol.item.DefaultRequestItem;
import com.cysanix.adf.photopunch.protocol.item.Openshots;
import com.cysanix.adf.utils.http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UploadBoardRequest extends PhotoPunchBaseRequest {

	protected String text;
	protected String publicType;
	protected String image;
	/**
	 * Starts empty, so a null or empty openshots list is sent as an empty string.
	 */
	protected String openshots="";
	private String imagePath;
	private String imageFormat = "jpg";

	
	public UploadBoardRequest(DefaultRequestItem requestItem,
			String publicType, String image, String imagePath, String text, ArrayList<Openshots> openshots,
			HttpCallback callback, String url, boolean showLoading, Object tag) {
		super(requestItem, 
				UploadBoardResponse.class, 
				callback, url, showLoading, tag);
		this.text = text;
		this.publicType = publicType;
		this.image = image;
		if(openshots != null && openshots.size() > 0)
		{
			// With ids 3, 7 and 9, the loop builds "3|7|9|".
			for(Openshots openshot:openshots)
				this.openshots = this.openshots + openshot.id + "|";
			// Each id adds a trailing pipe, so this holds after the loop; trimming gives "3|7|9".
			if(this.openshots.endsWith("|"))
				this.openshots = this.openshots.substring(0,this.openshots.length()-1);
		}
		mIsMultipart = true;
		this.imagePath = imagePath;
		// Only the exact suffixes .png and .PNG select png, so a name ending in .Png stays jpg. A
		// null path also keeps jpg.
		if(imagePath != null && (this.imagePath.endsWith(".png") || this.imagePath.endsWith(".PNG")))
			imageFormat = "png";
		
		
	}

	@Override
	public List<String> getMultipartData(){
		List<String> paths = new ArrayList<String>();
		// The list holds one entry even when imagePath is null.
		paths.add(imagePath);
		return paths;
	}

	@Override
	public List<NameValuePair> getParameters()
	{
		List<NameValuePair> info = super.getParameters();
        info.add(new BasicNameValuePair("text", text));
        info.add(new BasicNameValuePair("publicType", publicType));
        info.add(new BasicNameValuePair("image", image));
        info.add(new BasicNameValuePair("openshots", openshots));
        info.add(new BasicNameValuePair("imageFormat", imageFormat));
	
		return info;
	}
}
