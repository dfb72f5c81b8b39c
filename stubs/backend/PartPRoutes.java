/*
 * Part P on the backend stand-in: the assistant's backend (PandaBackend) streams answers and uses
 * its own reply format, so it runs beside BackendServer on a port of its own; the assistant finds
 * it through the "panda.api.host" property, as the app finds BackendServer through
 * "melritec.api.host".
 */
package backend;

import java.io.IOException;

public final class PartPRoutes {

    private PartPRoutes() {
    }

    public static void install(BackendServer server) {
        PandaBackend panda = new PandaBackend();
        try {
            System.setProperty("panda.api.host", panda.start());
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the assistant's backend", e);
        }
        server.state.put("panda", panda);
    }
}
