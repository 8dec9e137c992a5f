// Stand-in for QuickBlox's response exception: the error of a failed request with its HTTP code.
package d.f.c.k;

public class a_2 extends Exception {

    /** The HTTP status code of the answer (e.g. 422 when a login is already taken). */
    public final int b;

    public a_2(int code, String message) {
        super(message);
        this.b = code;
    }
}
