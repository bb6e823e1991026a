package com.talladex.utils;

import android.content.Context;

import com.talladex.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Pedidos ao servidor da aplicação, cujo endereço é o recurso url_servidor.
 */
public class AcessoExterno {

	/**
	 * GET a url_servidor + method, com names e values como query; devolve o JSON da resposta, ou null quando
	 * o servidor não responde ou não responde com JSON.
	 */
	public static JSONObject downloadNoticias(Context context, String method, String[] names, String[] values)
	{
		try
		{
			StringBuilder url = new StringBuilder(context.getString(R.string.url_servidor) + method);

			for (int i = 0; i < names.length; i++)
				url.append(i == 0 ? "?" : "&").append(URLEncoder.encode(names[i], "UTF-8")).append("=").append(URLEncoder.encode(values[i], "UTF-8"));

			return new JSONObject(new String(download(url.toString()), "UTF-8"));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Bytes da resposta a um GET; falha com IOException quando o servidor responde com erro.
	 */
	public static byte[] download(String url) throws java.io.IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(20000);

		try (InputStream in = con.getInputStream())
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			con.disconnect();
		}
	}
}
