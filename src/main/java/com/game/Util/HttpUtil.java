/*
 * Sends a form-encoded POST and reads the whole reply as UTF-8 text. post builds the body from the
 * map, writes it, requires status 200, then drains the response stream, disconnecting in finally
 * once the connection is open.
 */
package com.game.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil
{
	// POSTs the fields as a form and returns the body; an HTTP error or no connection throws
	public static String post(String url, Map<String, String> fields) throws IOException
	{
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet())
		{
			// A separator goes before every pair but the first, and keys and values are
			// URL-encoded, so {q="a b", n="1"} can give "q=a+b&n=1"; pair order follows the map's
			// iteration order.
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any code but 200, other 2xx codes included, throws IOException("HTTP " + code)
			// before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
			{
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally
		{
			connection.disconnect();
		}
	}
}
