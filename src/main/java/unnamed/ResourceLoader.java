package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
	/**
	 * Reads /data/name whole, to its end; returns null if missing or on any exception.
	 */
	public final byte[] loadData(String name) {
		try {
			InputStream in = this.getClass().getResourceAsStream("/data/" + name);
			if (in == null) {
				return null; // jesli bundle nie istnieje
			}

			try {
				// available() and a single read may each give less than the whole resource.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[512];
				for (int n; (n = in.read(buffer, 0, buffer.length)) != -1;)
					out.write(buffer, 0, n);
				in.close();
				return out.toByteArray();
			} catch (IOException e) {
			}
		} catch (Exception e) {
		}
		return null;
	}

}
