// Stand-in for QuickBlox's conference type of a call session.
package d.f.f.a;

public enum s0 {
    QB_CONFERENCE_TYPE_VIDEO,
    QB_CONFERENCE_TYPE_AUDIO
}
