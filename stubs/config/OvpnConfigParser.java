package config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import profile.VpnProfile;

/**
 * Stand-in for the OpenVPN engine's config parser: reads the text and rejects one without a
 * remote line; buildProfile gives an engine profile holding the text.
 */
public class OvpnConfigParser {
    private final List<String> lines = new ArrayList<>();

    public void parse(Reader reader) throws IOException {
        if (reader == null) {
            throw new IOException("no config");
        }
        BufferedReader in = new BufferedReader(reader);
        boolean remote = false;
        for (String line; (line = in.readLine()) != null; ) {
            lines.add(line);
            remote |= line.trim().startsWith("remote ");
        }
        if (!remote) {
            throw new IOException("config has no remote");
        }
    }

    public VpnProfile buildProfile() {
        return new VpnProfile(String.join("\n", lines));
    }
}
