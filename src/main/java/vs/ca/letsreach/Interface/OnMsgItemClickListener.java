/*
 * Callback that hands the model object of a clicked message to whoever handles the click.
 */
package vs.ca.letsreach.Interface;

import vs.ca.letsreach.ModelClass.MessageModel;

public interface OnMsgItemClickListener {
    void onMsgItemClick(MessageModel msg);
}
