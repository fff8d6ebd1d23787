package app.mapui;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.core.AppManager;
import app.core.DateUtils;
import json.JsonObject;

//------------------------------------------------------------------------------
// object holding info about a ticket, including ticket code, serial number,
// owner, status and the number of days used
//------------------------------------------------------------------------------
public final class TicketInfo
{
   /**
    * Prefixing the package name keeps the broadcast action unique to this app.
    */
   public static final String ticketUpdatedAction =
      new StringBuilder().append(AppManager.appPackageName).append("ticketUpdated").toString();

   /**
    * Shared formatter; SimpleDateFormat is not thread-safe, so use it only from one thread.
    */
   public static final SimpleDateFormat lastUsedFormat = new SimpleDateFormat("EEEE MMMM d");

   public final String ticketCode,
      productVariantLabel;

   public String mediaSerialNumber;

   // owner of the ticket
   public String owner;

   // number of days the ticket has been used
   public int daysUsed;

   // date the ticket was last used
   public Date lastUsedDate;

   // string representing status of the ticket, one of:
   //   UNKNOWN - if no status was received
   //   INACTIVE
   //   ACTIVE
   //   BLOCKED
   public String status;

   // access rule, may hold the number of allowed visits
   public final JsonObject accessRule;

   //----------------------------------------------------------------------------
   // read the ticket from its data
   public TicketInfo(JsonObject root)
   {
      ticketCode = root.getString("ticketCode");
      mediaSerialNumber = root.getString("mediaSerialNumber");
      // Empty rather than null, so callers can use the serial number without a check.
      if(mediaSerialNumber == null) mediaSerialNumber = "";
      productVariantLabel = root.getString("productVariantLabel");
      accessRule = (JsonObject)root.getObject("accessRule");
      
      status = root.getString("status");
      // A missing status maps to UNKNOWN, so getStatusMessage always has a non-null status.
      if(status == null) status = "UNKNOWN";
      
      daysUsed = root.getInt("daysUsed");
      
      owner = root.getString("owner");
   }

   //------------------------------------------------------------------------------
   public String getStatusMessage()
   {
      String message = "";

      if(status.equals("ACTIVE"))
      {
         // Example: daysUsed 1 gives "Used 1 day", 3 gives "Used 3 days".
         message = String.format(daysUsed == 1 ? "Used %d day" : "Used %d days", daysUsed);

         // if the rule is present and the visits restriction exists, add it to the message
         if(accessRule != null)
         {
            if(accessRule.map.containsKey("allowedVisit"))
            {
               int allowedVisits = accessRule.getInt("allowedVisit");

               // Zero or negative visit counts add no limit to the message.
               if(allowedVisits > 0)
               {
                  message += String.format(" of %d", allowedVisits);
               }
            }
         }
      }

      else if(status.equals("INACTIVE")) message = "This ticket is invalid. Please see Guest Services.";
      else if(status.equals("BLOCKED")) message = "This ticket cannot be used. Please see Guest Services.";
      else if(status.equals("UNKNOWN")) message = "Ticket status is unknown";

      // lastUsedDate is never set by the constructor, so this part only appears once a caller
      // assigns it.
      if(lastUsedDate != null)
      {
         message = new StringBuilder(message).append(". Last used " + lastUsedFormat.format(lastUsedDate)).toString();
      }

      return message;
   }

   //------------------------------------------------------------------------------
   public String getFormattedLabel()
   {
      String label = productVariantLabel;
      // Null or empty labels fall back to fixed text.
      if(label != null && label.length() > 0)
      {
         return DateUtils.toTitleCase(label);
      }
      return "No Details Available";
   }
   
}
