package com.cysanix.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cysanix.adf.photopunch.googleimage.GoogleResponse;
import com.cysanix.adf.utils.jsonparser.JSONParser;
import com.skplanet.rol.CropMethod;
import com.skplanet.rol.RoLURL;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image host (RoL URLs), the image search and the URL shortener over real sockets. */
@RunWith(RobolectricTestRunner.class)
public class StubImageServicesTest {

	@Before
	public void startServers() {
		StubServers.start();
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(Exchange.readAll(in), "UTF-8");
		}
	}

	@Test
	public void rolUrlIsResizedAndCroppedAsItAsks() throws Exception {
		ImageHost.put("/boards/test.jpg", ImageHost.solid(800, 400, 0x123456, false));
		String url = RoLURL.compose("/boards/test.jpg", 160, 160, CropMethod.CROP);
		Matcher size = Pattern.compile("/w(\\d+)h(\\d+),crop[,/]").matcher(url);
		assertTrue(url, size.find());
		BufferedImage image = ImageIO.read(new URL(url));
		assertEquals(Integer.parseInt(size.group(1)), image.getWidth());
		assertEquals(Integer.parseInt(size.group(2)), image.getHeight());
		BufferedImage fit = ImageIO.read(new URL(RoLURL.compose("/boards/test.jpg", 160, 160, CropMethod.FIT)));
		assertEquals(2 * fit.getHeight(), fit.getWidth());
	}

	@Test
	public void searchFindsShippedImagesByEveryWordAndPages() throws Exception {
		String base = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&q=";
		GoogleResponse fruit = new GoogleResponse();
		JSONParser.parseElement(fruit, new JSONObject(get(base + "fruit&tbs=isz:m&v=1.0&rsz=8&as_filetype=jpg")));
		assertEquals(8, fruit.responseData.results.size());
		GoogleResponse more = new GoogleResponse();
		JSONParser.parseElement(more, new JSONObject(get(base + "fruit&tbs=isz:m&start=8&v=1.0&rsz=8&as_filetype=jpg")));
		assertEquals(2, more.responseData.results.size());
		GoogleResponse red = new GoogleResponse();
		JSONParser.parseElement(red, new JSONObject(get(base + URLEncoder.encode("red apple", "UTF-8") + "&rsz=8")));
		assertEquals(1, red.responseData.results.size());
		assertEquals(400, ImageIO.read(new URL(red.responseData.results.get(0).unescapedUrl)).getWidth());
		GoogleResponse none = new GoogleResponse();
		JSONParser.parseElement(none, new JSONObject(get(base + "&rsz=8")));
		assertNull(none.responseData);
	}

	@Test
	public void shortLinkRedirectsToTheLongOne() throws Exception {
		String longUrl = "http://www.app-service.example/board/7";
		String shortUrl = get("https://api-ssl.bitly.com/v3/shorten?format=txt&longUrl=" + URLEncoder.encode(longUrl, "UTF-8")).trim();
		HttpURLConnection conn = (HttpURLConnection) new URL(shortUrl).openConnection();
		conn.setInstanceFollowRedirects(false);
		assertEquals(301, conn.getResponseCode());
		assertEquals(longUrl, conn.getHeaderField("Location"));
	}
}
