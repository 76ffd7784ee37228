// Stand-in for the app's server (the real one can't be had): module "microrecordwall" (neighbour
// showcase posts), see Ntwish.
package standin.server.modules;

public class Microrecordwall extends Ntwish {
    public Microrecordwall() {
        super("recordwallpublishapi", "recordwall");
    }
}
