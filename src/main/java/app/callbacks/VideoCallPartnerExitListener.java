/*
 * OK-button handler for the video partner "no online user" dialog. It clears the screen's
 * isCallPending flag and then finishes the VideoCallSearchPartner activity.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.pelrarel.randomchat.VideoCallSearchPartner;

public class VideoCallPartnerExitListener implements DialogInterface.OnClickListener {

    public final VideoCallSearchPartner partner;

    public VideoCallPartnerExitListener(VideoCallSearchPartner partner) {
        this.partner = partner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        partner.isCallPending = false;
        partner.finish();
    }
}
