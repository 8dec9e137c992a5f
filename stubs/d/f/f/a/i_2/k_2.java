// Stand-in for QuickBlox's call-session states: new (not yet started or answered), active
// (started or accepted here) and closed.
package d.f.f.a.i_2;

public enum k_2 {
    QB_RTC_SESSION_NEW,
    QB_RTC_SESSION_ACTIVE,
    QB_RTC_SESSION_CLOSED
}
