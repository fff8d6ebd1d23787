/*
 * Fills a two-text row whose content depends on a mode fixed at construction: a no-space notice, a
 * create-ticket prompt, one ticket from TicketManager, or the season totals from TrackLogManager.
 * contentView carries the main label and callback the detail line, and both are cast to TextView.
 * The notice and ticket modes also set the enabled state, and among tickets only active ones
 * enable the row.
 */
package com.welriria.apis;

import android.widget.TextView;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.TicketManager;
import app.core.TrackLogManager;
import app.core.TrackingState;
import app.mapui.TicketInfo;

public final class InfoRowHolder2 extends TextRowHolder {
   // 0: no space info, 1: create ticket, 2: ticket row, other: season totals
   public final int mode;

   public InfoRowHolder2(BaseTableFragment controller, int mode) {
      super(controller, 0);
      this.mode = mode;
   }

   @Override
   public final void bind(IndexPath indexPath) {
      switch(this.mode) {
      case 0:
         ((TextView)this.contentView).setText("We're Sorry");
         ((TextView)this.callback).setText("There is no current information about available space.");
         // The notice row is disabled so it does not respond to taps.
         this.setEnabledState(false);
         break;
      case 1:
         ((TextView)this.contentView).setText("Create Ticket From Ticket Code");
         ((TextView)this.callback).setText("");
         break;
      case 2: {
         TextView detail = (TextView)this.callback;
         TextView label = (TextView)this.contentView;
         TicketInfo ticket;
         // A ticket is looked up by row only when the row is in section 1.
         if(indexPath.section == 1) {
            ticket = (TicketInfo)TicketManager.getInstance().tickets.get(indexPath.row);
         } else {
            ticket = null;
         }

         String subtitle = ticket.owner;
         String ticketCode = ticket.ticketCode;
         // With an owner the label reads the formatted label, a newline, then owner [code];
         // without one the second line is just [code].
         if(subtitle != null) {
            label.setText(ticket.getFormattedLabel() + "\n" + ticket.owner + " [" + ticketCode + "]");
         } else {
            label.setText(ticket.getFormattedLabel() + "\n[" + ticketCode + "]");
         }

         // Only the exact status ACTIVE enables the row and adds the tap hint; any other status
         // disables the row.
         if(ticket.status.equals("ACTIVE")) {
            detail.setText(ticket.getStatusMessage() + "\nTap to open your Direct-To-Lift code");
            this.setEnabledState(true);
         } else {
            detail.setText(ticket.getStatusMessage());
            this.setEnabledState(false);
         }
         break;
      }
      default: {
         TextView detail = (TextView)this.callback;
         TrackingState stats = TrackLogManager.INSTANCE.allStats;
         TextView label = (TextView)this.contentView;
         String pattern;
         // Uses the singular day only for exactly one session, e.g. 1 day total but 0 or 3 days
         // total.
         if(stats.sessionCount == 1) {
            pattern = "%s (%d day total)";
         } else {
            pattern = "%s (%d days total)";
         }

         label.setText(String.format(pattern, new Object[]{TrackLogManager.currentSeasonName(), Integer.valueOf(stats.sessionCount)}));
         label.setTextColor(-16776961);
         // Summer logging leaves out vertical and labels the count as Treks; in both branches
         // averageSpeed is divided by 1000 before formatDistance.
         if(AppManager.session.summerLogging) {
            detail.setText(String.format("Distance: %s, Treks: %d", new Object[]{DateUtils.formatDistance(stats.averageSpeed / 1000.0F, true), Integer.valueOf(stats.state)}));
         } else {
            detail.setText(String.format("Vertical: %s, Distance: %s, Lifts/Runs: %d", new Object[]{DateUtils.formatVertical(stats.speed, true), DateUtils.formatDistance(stats.averageSpeed / 1000.0F, true), Integer.valueOf(stats.state)}));
         }
      }
      }

   }
}
