/*
 * Looks up an address for a latitude and longitude through the web service method
 * GetAddressByLatlng, always requesting the Baidu map type, and converts full-width characters in
 * the reply. getAddressData runs the call and stores the converted text, and returnAddress only
 * returns that stored string.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetAddressDAL {
	private String LatStr;
	private String LngStr;
	private String LanguageStr;
	
	private Context contextCon;
	private String resultStr;
	
	public void getAddressData(Context context,String Lat,String Lng,String Language)
	{
		LatStr = Lat;
		LngStr = Lng;
		LanguageStr = Language;
		
		contextCon = context;
		resultStr = getAddress(contextCon, LatStr,LngStr,LanguageStr);
	}
	
	private String getAddress(final Context context,final String Lat,final String Lng,final String Language)
	{		
		WebService ws = new WebService(context, "GetAddressByLatlng");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		
		list.add(new WebServiceProperty("Lat", Lat));
		list.add(new WebServiceProperty("Lng", Lng));
		list.add(new WebServiceProperty("MapType", "Baidu"));
		list.add(new WebServiceProperty("Language", Language));
		ws.SetProperty(list);
		
		String result = ws.Get("GetAddressByLatlngResult");
		
		// A reply equal to "anyType{}" becomes an empty string, and any other reply is converted
		// one character at a time.
		if(!result.equals("anyType{}"))
		{
			char[] c = result.toCharArray();
			
			// 全角字符转换为半角字符
			for (int i = 0; i < c.length; i++) 
			{
				// Each ideographic space (12288) becomes a plain space. Characters 65281 to 65374
				// are shifted down by 65248, so full-width '１' (65297) becomes '1' (49). All other
				// characters are kept.
				if (c[i] == 12288) 
				{
					c[i] = (char) 32;
					continue;
				}
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
	
			String result1 = new String(c);
			
			return result1;
		}
		else
		{
			return "";
		}
	}
	
	public String returnAddress()
	{
		return resultStr;
	}
}
