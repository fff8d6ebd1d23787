/*
 * Keeps one shared in-memory list of saved tickets and mirrors it to the prefs: the constructor
 * loads the list, and saveTickets rewrites all of it. Both network paths build a GraphQL body,
 * send it through sendQuery, and end in applyResult on the main thread, which merges the answer,
 * saves, and broadcasts ticketUpdatedAction. The query text tells the two answers apart, so
 * statusQuery and redeemQuery must stay different strings.
 */
package app.core;

import android.content.IntentFilter;

import com.welriria.cells.EventReceiver;

import java.util.ArrayList;

import app.callbacks.MultiModeCallback;
import app.mapui.TicketInfo;
import json.DateConverter;
import json.JsonArray;
import json.JsonObject;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The lift tickets the user saved by their ticket code (resorts of kind 17 sell them as
 * direct-to-lift tickets): kept in the prefs under "RT-Tickets", and their status (active, days
 * used, last use) asked of the ticket service, a GraphQL query at the app's API.
 */
public final class TicketManager {
    /** The query for the tickets of some codes; the answer's "tickets" updates the saved ones. */
    public static final String statusQuery = "query TicketStatus($ticketCodes: [String!]!) { tickets(ticketCodes: $ticketCodes) "
            + "{ ticketCode mediaSerialNumber productVariantLabel status daysUsed owner lastUsedDate accessRule { allowedVisit } } }";
    /** The query for one ticket by its code; the answer's "ticket" is added to the saved ones. */
    public static final String redeemQuery = "query Ticket($ticketCode: String!) { ticket(ticketCode: $ticketCode) "
            + "{ ticketCode mediaSerialNumber productVariantLabel status daysUsed owner lastUsedDate accessRule { allowedVisit } } }";

    /**
     * Created lazily by getInstance. The public constructor registers a background receiver every
     * time it runs, so each extra instance adds one more receiver.
     */
    public static TicketManager instance;

    /** The saved tickets, in the order they were added. */
    public final ArrayList<TicketInfo> tickets = new ArrayList<>();
    /** The tickets page's settings (the bundled "Tickets" document): its header and "info" text. */
    public final JsonObject ticketsStore;
    public final String serviceUrl;

    public static TicketManager getInstance() {
        if (instance == null) {
            instance = new TicketManager();
        }
        return instance;
    }

    public TicketManager() {
        // Without the bundled document the settings are an empty object, so readers never get
        // null.
        JsonObject store = (JsonObject) DateUtils.loadPlist(null, "Tickets");
        ticketsStore = store != null ? store : new JsonObject();
        // The endpoint is fixed at construction from AppManager.baseUrl; a later change of the
        // base URL does not reach this instance.
        serviceUrl = AppManager.baseUrl + "graphql";
        JsonArray saved = (JsonArray) AppPrefs.getXmlDocument("RT-Tickets");
        if (saved != null) {
            // Every stored item is cast to a dictionary, and ticketFrom also restores the last use
            // that TicketInfo leaves out.
            for (Object item : saved.items) {
                tickets.add(ticketFrom((JsonObject) item));
            }
        }
        // Tickets are saved when the app goes to the background.
        EventReceiver receiver = new EventReceiver(this, 16);
        AppManager.broadcastManager.registerReceiver(receiver, new IntentFilter(".appToBackground"));
    }

    /** A ticket from its stored or answered dictionary, with the last use that TicketInfo leaves out. */
    public static TicketInfo ticketFrom(JsonObject data) {
        TicketInfo ticket = new TicketInfo(data);
        Object lastUsed = data.get("lastUsedDate");
        // A DateConverter value is unwrapped directly, and any other non-null value is parsed as
        // ISO text; a missing key leaves lastUsedDate as TicketInfo set it.
        if (lastUsed instanceof DateConverter) {
            ticket.lastUsedDate = ((DateConverter) lastUsed).date;
        } else if (lastUsed != null) {
            ticket.lastUsedDate = IsoDates.fromString(lastUsed.toString());
        }
        return ticket;
    }

    public void saveTickets() {
        // The whole list is rewritten on every save, one dictionary per ticket. The keys are the
        // ones the constructor and ticketFrom read back, so a new field has to be added on both
        // sides.
        JsonArray saved = new JsonArray(tickets.size());
        for (TicketInfo ticket : tickets) {
            JsonObject data = new JsonObject();
            data.put(ticket.ticketCode, "ticketCode");
            data.put(ticket.mediaSerialNumber, "mediaSerialNumber");
            data.put(ticket.productVariantLabel, "productVariantLabel");
            data.put(ticket.accessRule, "accessRule");
            data.put(ticket.status, "status");
            data.put(ticket.daysUsed, "daysUsed");
            data.put(ticket.owner, "owner");
            data.put(ticket.lastUsedDate, "lastUsedDate");
            saved.add(data);
        }
        AppPrefs.saveXmlDocument(saved, "RT-Tickets");
    }

    /**
     * Asks for the status of every saved ticket. With none, or offline, the list is only told that
     * the refresh is over.
     */
    public void refreshTicketStatus() {
        if (tickets.isEmpty() || !AppManager.isNetworkAvailable()) {
            AppManager.sendEvent(TicketInfo.ticketUpdatedAction);
            return;
        }
        // All codes go in one query; two saved tickets, for example, give {"ticketCodes": [first,
        // second]}.
        JsonArray codes = new JsonArray(tickets.size());
        for (TicketInfo ticket : tickets) {
            codes.add(ticket.ticketCode);
        }
        JsonObject variables = new JsonObject();
        variables.put(codes, "ticketCodes");
        sendQuery(statusQuery, variables);
    }

    /** Adds the ticket of a code the user entered (the codes are kept in lower case). */
    public void redeemTicket2(String ticketCode) {
        // Codes are compared ignoring case, so the same code typed in another case counts as
        // already saved and no request is made.
        for (TicketInfo ticket : tickets) {
            if (ticket.ticketCode.equalsIgnoreCase(ticketCode)) {
                AppManager.showWarning(0, "Ticket Already Saved", "This ticket is already in your list.");
                return;
            }
        }
        // Offline, redeeming stops with an alert, so a code the service has not confirmed is never
        // saved.
        if (!AppManager.isNetworkAvailable()) {
            AppManager.showNoInternetAlert("Ticket not available");
            return;
        }
        JsonObject variables = new JsonObject();
        variables.put(ticketCode, "ticketCode");
        sendQuery(redeemQuery, variables);
    }

    /**
     * Posts a query with the app token. The answer comes back on the main thread: its data to
     * applyResult (QueryRunnable), its errors or a failure as a warning (i1_2, t0_2 kind 10).
     */
    public void sendQuery(String query, JsonObject variables) {
        // The body takes the GraphQL form {query, variables}, and the same object is handed to
        // MultiModeCallback along with this manager.
        JsonObject body = new JsonObject();
        body.put(query, "query");
        body.put(variables, "variables");
        Request.Builder builder = new Request.Builder();
        builder.url(serviceUrl);
        // The app token is read from the prefs on each send, so a token renewed in the meantime is
        // used by the next query.
        builder.addHeader("Authorization", "Bearer " + AppPrefs.getString("RT-AppAuthToken"));
        builder.post(RequestBody.create(body.toJsonString(), MediaType.get("application/json; charset=utf-8")));
        RemoteLoader.enqueue(builder.build(), new MultiModeCallback(body, this, 0));
    }

    /**
     * Takes in the answer of one of the queries: a status answer updates the tickets it names, a
     * redeemed ticket is added. Either way the tickets are saved and the list is told.
     */
    public void applyResult(String query, JsonObject data) {
        // The query text alone picks the branch: any query other than redeemQuery is handled as a
        // status answer.
        if (redeemQuery.equals(query)) {
            JsonObject ticket = data != null ? (JsonObject) data.get("ticket") : null;
            // A null ticket means the service matched no code; the list is still saved and told
            // below.
            if (ticket == null) {
                AppManager.showWarning(0, "Unknown Ticket", "No ticket has this code. Please check the code and try again.");
            } else {
                // Added at the end, which keeps the list in the order the tickets were added.
                tickets.add(ticketFrom(ticket));
            }
        } else if (data != null && data.get("tickets") != null) {
            // Answers are matched to saved tickets by code, ignoring case. An answered ticket with
            // no saved match is ignored, and a saved ticket missing from the answer keeps its old
            // status.
            for (Object item : data.getArray("tickets").items) {
                TicketInfo answer = ticketFrom((JsonObject) item);
                for (TicketInfo ticket : tickets) {
                    if (ticket.ticketCode.equalsIgnoreCase(answer.ticketCode)) {
                        // Only the fields that change during a ticket's life are copied;
                        // ticketCode, productVariantLabel and accessRule stay as saved.
                        ticket.status = answer.status;
                        ticket.daysUsed = answer.daysUsed;
                        ticket.owner = answer.owner;
                        ticket.mediaSerialNumber = answer.mediaSerialNumber;
                        ticket.lastUsedDate = answer.lastUsedDate;
                    }
                }
            }
        }
        // Every answer, an unknown ticket included, rewrites the prefs and notifies the list once.
        saveTickets();
        AppManager.sendEvent(TicketInfo.ticketUpdatedAction);
    }
}
