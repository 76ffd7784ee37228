// Stand-in for the app's server (the real one can't be had): module "ntservice" (neighbour
// micro-services), see Ntwish.
package standin.server.modules;

public class Ntservice extends Ntwish {
    public Ntservice() {
        super("servicesendcommentapi", "microservice");
    }
}
