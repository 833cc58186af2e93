package app.obbefen.roman.fragment;

/**
 * Sheet with the licences of the libraries the app uses, read from the assets.
 */
public class Fragment_License extends Fragment_Help {

    @Override
    protected String asset() {
        return "licenses.txt";
    }
}
