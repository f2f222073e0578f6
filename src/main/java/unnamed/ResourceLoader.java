package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
	/**
	 * Reads /data/name whole, sized by available(); returns null if missing or on any exception.
	 */
	public final byte[] loadData(String name) {
		try {
			InputStream in = this.getClass().getResourceAsStream("/data/" + name);
			if (in == null) {
				return null; // jesli bundle nie istnieje
			}

			try {
				byte[] data = new byte[in.available()];
				in.read(data, 0, data.length);
				return data;
			} catch (IOException e) {
			}
		} catch (Exception e) {
		}
		return null;
	}

}
