package vs.ca.letsreach.Activity;

import android.os.Bundle;

import vs.ca.letsreach.ModelClass.Text_datewiseClass;

/**
 * The member's voice player for the intent extra "Voice". It is VoicePopup's screen and player,
 * playing the message's own file that DateWise_VoiceAdapter downloaded, and it reports an unread
 * message as read, which the member's voice list does not do.
 */
public class GetVoicePop_UP extends VoicePopup {
    Text_datewiseClass selectedVoice;

    /**
     * VoicePopup fills its screen from the VOICE_* extras, so the "Voice" item is copied into them
     * before VoicePopup's onCreate runs. The player then plays the message's own file
     * in the voice folder, as it does for management.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        selectedVoice = (Text_datewiseClass)getIntent().getSerializableExtra("Voice");
        getIntent().putExtra("VOICE_TIME1", selectedVoice.getTime());
        getIntent().putExtra("VOICE_APP_READ", selectedVoice.getIsAppRead());
        getIntent().putExtra("VOICE_CONTENT1", selectedVoice.getContent());
        getIntent().putExtra("VOICE_DESCRIPTION1", selectedVoice.getDescription());
        getIntent().putExtra("VOICE_ID1", selectedVoice.getMessageId());
        super.onCreate(savedInstanceState);

        // Only the exact string "0" counts as unread.
        if (selectedVoice.getIsAppRead().equals("0")){
            GetTextMesssge_popup.AppReadStatus_Api(this, selectedVoice.getMessageId(), "VOICE");
        }
    }
}
