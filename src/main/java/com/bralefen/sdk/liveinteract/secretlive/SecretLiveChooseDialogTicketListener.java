/*
 * Forwards a ticket value chosen in TicketInputDialog to the owning SecretLiveChooseDialog's
 * selectCallBack, and drops it when that callback is null.
 */
package com.bralefen.sdk.liveinteract.secretlive;

class SecretLiveChooseDialogTicketListener implements TicketInputDialog.TicketInputListener {

    final SecretLiveChooseDialog dialog;

    SecretLiveChooseDialogTicketListener(SecretLiveChooseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTicketSelected(int ticket) {
        if (dialog.selectCallBack != null) {
            dialog.selectCallBack.selectTicket(ticket);
        }
    }

}
