/*
 * Base class whose toJson serializes the runtime subclass's fields with Gson and returns null if
 * that throws.
 */
package tv.canli.turk.yeni.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class Model implements Serializable {

	public String toJson() {
		String json = null;
		try {
			Gson gson = new Gson();
			json = gson.toJson(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
