/*
 * Turns XML event feeds of several layouts into JSON event objects held by an EventRepository as
 * SAX callbacks arrive. startElement opens a new JsonObject as sink.currentEvent at the layout's
 * event element, copies any fields carried as attributes, and arms the text field for the child
 * elements it wants. characters appends their character data, and endElement writes the collected
 * text under keys such as eventTitle, routes start and end text through addParsedDate, and passes
 * the finished object to addEvent. The layout is picked on every callback from
 * FeedKindResolver.ordinal applied to AppManager.servicesStatus, and ordinals without a case do
 * nothing. The text field and sink.currentEvent carry state between callbacks.
 */
package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import feeds.FeedKindResolver;
import json.BooleanValue;
import json.JsonObject;

/**
 * One instance serves one parse at a time, because its text field and the sink's current event
 * carry state from one callback to the next.
 */
public final class EventFeedHandler extends DefaultHandler {

  /**
   * Character data of the field being collected. Null means incoming characters are dropped, and
   * an empty string means collection is armed; startElement arms it and endElement consumes it and
   * resets it to null.
   */
  public String text;
  /**
   * Receives each finished event through addEvent and exposes currentEvent, which startElement
   * replaces and endElement fills.
   */
  public final EventRepository sink;

  public EventFeedHandler(EventRepository sink) {
    this.sink = sink;
  }

  /**
   * SAX may split one element's text across several calls, so each chunk is appended rather than
   * assigned; "Race" then " Day" gives "Race Day". When text is null the chunk is discarded, so
   * whitespace and unarmed elements add nothing.
   */
  @Override
  public final void characters(char ch[], int start, int length) {
    final String text = this.text;
    if (text != null) {
      this.text = text.concat(String.valueOf(ch, start, length));
    }
  }

  /**
   * At the event's closing tag the current event is handed to the sink. At a field's closing tag
   * the collected text is stored under a field key. Every end tag clears text afterwards,
   * including tags this feed kind ignores, except child end tags in the kind that collects the
   * whole event.
   */
  @Override
  public final void endElement(String uri, String localName, String qName) {
    final EventRepository sink = this.sink;
    // Each feed kind uses its own element names for the event fields.
    switch (FeedKindResolver.ordinal(AppManager.servicesStatus)) {
      // Kind 1 uses item as the event element. Start and end text go to addParsedDate under
      // eventStart and eventEnd, and the other fields are stored as plain strings.
      case 1: {
        // The finished object is handed over as it is; currentEvent is replaced only at the next
        // item start tag.
        if (localName.equals("item")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          // Names match case-sensitively, so the mixed spellings startdate and endDate must stay
          // identical to those armed in startElement.
          if (localName.equals("startdate")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("endDate")) {
            sink.addParsedDate("eventEnd", text);
          } else if (localName.equals("title")) {
            // Titles may carry a prefix separated by " - ".
            final int separator = text.indexOf(" - ");
            // Requiring separator > 0 means the prefix must be non-empty: "Week - Parade" finds
            // the separator at 4 and keeps "Parade" from index 7, while a title that starts with "
            // - " or lacks it is stored whole.
            if (separator > 0) {
              sink.currentEvent.putString(text.substring(separator + 3), "eventTitle");
            } else {
              sink.currentEvent.putString(text, "eventTitle");
            }
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("link")) {
            sink.currentEvent.putString(text, "eventLink");
          } else if (localName.equals("url")) {
            sink.currentEvent.putString(text, "eventImageURL");
          }
        }
        break;
      }
      // Kind 3 uses row as the event element. Both startdate and expiry feed eventStart.
      case 3: {
        if (localName.equals("row")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("startdate")) {
            // Every '>' character is removed before parsing, so ">10:00" becomes "10:00".
            sink.addParsedDate("eventStart", text.replace(">", ""));
          } else if (localName.equals("expiry")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("description")) {
            // Non-empty description text is stored under title_link rather than eventDescription;
            // an empty description leaves that key unset.
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "title_link");
            }
          }
        }
        break;
      }
      case 4: {
        if (localName.equals("item")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("startDate")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("endDate")) {
            sink.addParsedDate("eventEnd", text);
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("link")) {
            sink.currentEvent.putString(text, "eventLink");
          } else if (localName.equals("image")) {
            if (!text.isEmpty()) {
              // A non-empty image name is appended to a fixed base address to form an absolute
              // image URL; an empty name adds no key.
              sink.currentEvent.putString("https://www.snowresort.example/events/images/" + text, "eventImageURL");
            }
          }
        }
        break;
      }
      // Kinds 5 and 12 take every field from the event element's attributes in startElement and
      // arm no text, so the end tag only hands the event over.
      case 5:
      case 12: {
        if (localName.equals("Event")) {
          sink.addEvent(sink.currentEvent);
        }
        break;
      }
      // Kind 6 reads dates from timestamp_start and timestamp_fin, and is the only kind here that
      // fills eventDetail, from long_description.
      case 6: {
        if (localName.equals("Event")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("timestamp_start")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("timestamp_fin")) {
            sink.addParsedDate("eventEnd", text);
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("long_description")) {
            sink.currentEvent.putString(text, "eventDetail");
          }
        }
        break;
      }
      // Title, dates, link and the featured flag come from the event's attributes; only
      // description is collected as text, with any CDATA wrapper removed.
      case 7: {
        if (localName.equals("event")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("description")) {
            sink.currentEvent.putString(stripCdata(text), "eventDescription");
          }
        }
        break;
      }
      case 8: {
        if (localName.equals("item")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("description")) {
            sink.currentEvent.putString(stripCdata(text), "eventDescription");
          } else if (localName.equals("title")) {
            // The title has the form "<date> | <title>".
            final String[] dateTitleParts = text.split(" [|] ");
            if (dateTitleParts.length > 1) {
              sink.currentEvent.putString(dateTitleParts[1], "eventTitle");
              sink.addParsedDate("eventStart", dateTitleParts[0]);
            } else {
              sink.currentEvent.putString(text, "eventTitle");
            }
          } else if (localName.equals("link")) {
            sink.currentEvent.putString(text, "eventLink");
          }
        }
        break;
      }
      case 9: {
        if (localName.equals("item")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("link")) {
            sink.currentEvent.putString(text, "eventLink");
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("start_date")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("end_date")) {
            sink.addParsedDate("eventEnd", text);
          }
        }
        break;
      }
      case 11: {
        if (localName.equals("event")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("date_start")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("date_end")) {
            sink.addParsedDate("eventEnd", text);
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          }
        }
        break;
      }
      case 13: {
        // Kind 13 adds an item only if its category matched the accepted value below; other items
        // are built but never added.
        if (localName.equals("item")) {
          if (sink.currentEvent.getString("eventCategory") != null) {
            sink.addEvent(sink.currentEvent);
          }
        } else if (text != null) {
          if (localName.equals("eventStartDate")) {
            // Everything from the first " +" onward is cut before parsing, so "10:00 +0100"
            // becomes "10:00".
            sink.addParsedDate("eventStart", cutBefore(text, " +"));
          } else if (localName.equals("eventEndDate")) {
            sink.addParsedDate("eventEnd", cutBefore(text, " +"));
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("encoded")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("link") && !text.isEmpty()) {
            sink.currentEvent.putString(text, "eventLink");
          } else if (localName.equals("eventCategory")) {
            if (text.equals("Steamboat")) {
              sink.currentEvent.putString(text, "eventCategory");
            }
          }
        }
        break;
      }
      // Kinds 14, 15 and 17 read the same item fields, differing only in the spelling of the date
      // elements and, for kind 15, in trimming the dates.
      case 14: {
        if (localName.equals("item")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("startDate")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("endDate")) {
            sink.addParsedDate("eventEnd", text);
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("link")) {
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "eventLink");
            }
          }
        }
        break;
      }
      case 15: {
        if (localName.equals("item")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("startdate")) {
            // Text from the first " @" onward is cut, so "12:00 @ Lodge" becomes "12:00".
            sink.addParsedDate("eventStart", cutBefore(text, " @"));
          } else if (localName.equals("enddate")) {
            sink.addParsedDate("eventEnd", cutBefore(text, " @"));
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("link")) {
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "eventLink");
            }
          }
        }
        break;
      }
      // Kind 16 arms text at the event element itself. Child end tags return before text is
      // cleared, so the text keeps growing through the whole event.
      case 16: {
        if (localName.equals("event")) {
          // The description is every chunk of character data inside the event, joined with no
          // separator, including whitespace between children; a child "Race" followed by a child
          // "Day" yields "RaceDay".
          sink.currentEvent.putString(text, "eventDescription");
          sink.addEvent(sink.currentEvent);
        } else {
          // Child end tags keep the text collected so far.
          return;
        }
        break;
      }
      case 17: {
        if (localName.equals("item")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("startdate")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("enddate")) {
            sink.addParsedDate("eventEnd", text);
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("link")) {
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "eventLink");
            }
          }
        }
        break;
      }
      // Kind 18 has kind 17's fields but uses event as the event element and takes the image from
      // the text of thumbnail.
      case 18: {
        if (localName.equals("event")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("startdate")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("enddate")) {
            sink.addParsedDate("eventEnd", text);
          } else if (localName.equals("title")) {
            sink.currentEvent.putString(text, "eventTitle");
          } else if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("link")) {
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "eventLink");
            }
          } else if (localName.equals("thumbnail")) {
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "eventImageURL");
            }
          }
        }
        break;
      }
      // Kind 19 reads hyphenated date element names, takes the link from url and takes the image
      // from small.
      case 19: {
        if (localName.equals("event")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("local-start-date-time")) {
            sink.addParsedDate("eventStart", text);
          } else if (localName.equals("local-end-date-time")) {
            sink.addParsedDate("eventEnd", text);
          } else if (localName.equals("name")) {
            // Only the first name element in an event sets the title; later name elements inside
            // the same event leave it unchanged.
            if (sink.currentEvent.getString("eventTitle") == null) {
              sink.currentEvent.putString(text, "eventTitle");
            }
          } else if (localName.equals("summary")) {
            sink.currentEvent.putString(text, "eventDescription");
          } else if (localName.equals("url")) {
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "eventLink");
            }
          } else if (localName.equals("small")) {
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "eventImageURL");
            }
          }
        }
        break;
      }
      case 20: {
        if (localName.equals("NewsArticle")) {
          // An article is added only if some value was stored under eventDescription. Articles
          // whose description was empty or excluded are built but not handed over.
          if (sink.currentEvent.getObject("eventDescription") != null) {
            sink.addEvent(sink.currentEvent);
          }
        } else if (text != null) {
          if (localName.equals("StartDate")) {
            // A zero UTC offset is appended before parsing, so "10:00" becomes "10:00+00:00".
            sink.addParsedDate("eventStart", text + "+00:00");
          } else if (localName.equals("EndDate")) {
            sink.addParsedDate("eventEnd", text + "+00:00");
          } else if (localName.equals("Title")) {
            if (sink.currentEvent.getString("eventTitle") == null) {
              sink.currentEvent.putString(text, "eventTitle");
            }
          } else if (localName.equals("CleanArticleData")) {
            if (!text.isEmpty()) {
              // Text equal to one fixed word, ignoring case, is not stored, which makes the
              // article fail the description check at its end tag.
              if (!text.equalsIgnoreCase("Camphouse")) {
                sink.currentEvent.putString(text, "eventDescription");
              }
            }
          } else if (localName.equals("articleImageAbsolutePath")) {
            if (!text.isEmpty()) {
              sink.currentEvent.putString(text, "eventImageURL");
            }
          }
        }
        break;
      }
      // Kinds 23 and 24 share one layout in which only description is collected as text.
      case 23:
      case 24: {
        if (localName.equals("event")) {
          sink.addEvent(sink.currentEvent);
        } else if (text != null) {
          if (localName.equals("description")) {
            sink.currentEvent.putString(text, "eventDescription");
          }
        }
        break;
      }
      default:
        break;
    }
    // Resetting here stops character data that follows this end tag from being appended to the
    // field that closed; the next armed start tag begins again from an empty string. Kind 16
    // returns before reaching this line.
    text = null;
  }

  /**
   * Opens a new event at the layout's event element and arms text for exactly the field elements
   * that endElement reads. Kinds 5, 12, 7, 16, 23 and 24 also take fields from the event element's
   * attributes, and kind 17 takes one from a child's attribute.
   */
  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes) {
    final EventRepository sink = this.sink;
    // The kind is read again here. It must match what endElement sees during the same parse, or
    // events would open under one layout and close under another.
    switch (FeedKindResolver.ordinal(AppManager.servicesStatus)) {
      case 1: {
        if (localName.equals("item")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("startdate") || localName.equals("endDate") || localName.equals("title") ||
              localName.equals("description") || localName.equals("link") || localName.equals("url")) {
            // The empty string marks the field as collecting, so characters starts appending to
            // it.
            text = "";
          }
        }
        break;
      }
      case 3: {
        if (localName.equals("row")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("startdate") || localName.equals("expiry") || localName.equals("title") ||
              localName.equals("title_link") || localName.equals("description")) {
            text = "";
          }
        }
        break;
      }
      case 4: {
        if (localName.equals("item")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("startDate") || localName.equals("endDate") || localName.equals("title") ||
              localName.equals("description") || localName.equals("link") || localName.equals("image")) {
            text = "";
          }
        }
        break;
      }
      case 5:
      case 12: {
        if (localName.equals("Event")) {
          sink.currentEvent = new JsonObject();
          // Attributes.getValue returns null for a missing attribute, so absent fields reach
          // putString and addParsedDate as null.
          sink.currentEvent.putString(attributes.getValue("Title"), "eventTitle");
          sink.currentEvent.putString(attributes.getValue("Description"), "eventDescription");
          sink.currentEvent.putString(attributes.getValue("Link"), "eventLink");
          sink.currentEvent.putString(attributes.getValue("MainImage"), "eventImageURL");
          sink.addParsedDate("eventStart", attributes.getValue("StartDate"));
          sink.addParsedDate("eventEnd", attributes.getValue("EndDate"));
          sink.currentEvent.putString(attributes.getValue("RecurringDate"), "recurringDates");
        }
        break;
      }
      case 6: {
        if (localName.equals("Event")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("timestamp_start") || localName.equals("timestamp_fin") ||
              localName.equals("title") || localName.equals("description") ||
              localName.equals("long_description")) {
            text = "";
          }
        }
        break;
      }
      case 7: {
        if (localName.equals("event")) {
          sink.currentEvent = new JsonObject();
          sink.currentEvent.putString(attributes.getValue("name"), "eventTitle");
          sink.addParsedDate("eventStart", attributes.getValue("startDate"));
          sink.addParsedDate("eventEnd", attributes.getValue("endDate"));
          // A missing or empty website attribute adds no link.
          String eventLink = attributes.getValue("website");
          if (eventLink != null) {
            if (!eventLink.isEmpty()) {
              sink.currentEvent.putString(eventLink, "eventLink");
            }
          }
          // The flag is stored only for the exact value "True"; any other value, or none, leaves
          // eventFeatured unset. The inner break leaves the switch early, with the same effect as
          // the break below.
          String eventFeatured = attributes.getValue("IsFeatured");
          if (eventFeatured != null) {
            if (eventFeatured.equals("True")) {
              sink.currentEvent.putValue(new BooleanValue(true), "eventFeatured");
              break;
            }
          }
        } else if (sink.currentEvent != null) {
          if (localName.equals("description")) {
            text = "";
          }
        }
        break;
      }
      case 8: {
        if (localName.equals("item")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("title") || localName.equals("description") || localName.equals("link")) {
            text = "";
          }
        }
        break;
      }
      case 9: {
        if (localName.equals("item")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("title") || localName.equals("description") || localName.equals("link") ||
              localName.equals("start_date") || localName.equals("end_date")) {
            text = "";
          }
        }
        break;
      }
      case 11: {
        if (localName.equals("event")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("date_start") || localName.equals("date_end") || localName.equals("title") ||
              localName.equals("description") || localName.equals("link")) {
            text = "";
          }
        }
        break;
      }
      case 13: {
        if (localName.equals("item")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("eventCategory") || localName.equals("eventStartDate") ||
              localName.equals("eventEndDate") || localName.equals("title") ||
              localName.equals("encoded") || localName.equals("link")) {
            text = "";
          }
        }
        break;
      }
      case 14: {
        if (localName.equals("item")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("startDate") || localName.equals("endDate") || localName.equals("title") ||
              localName.equals("description") || localName.equals("link")) {
            text = "";
          }
        }
        break;
      }
      case 15: {
        if (localName.equals("item")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("title") || localName.equals("description") || localName.equals("link") ||
              localName.equals("startdate") || localName.equals("enddate")) {
            text = "";
          }
        }
        break;
      }
      case 16: {
        if (localName.equals("event")) {
          // Unlike most kinds, kind 16 arms text at the event element, so endElement can store all
          // of the event's character data as its description.
          sink.currentEvent = new JsonObject();
          sink.currentEvent.putString(attributes.getValue("title"), "eventTitle");
          sink.addParsedDate("eventStart", attributes.getValue("startDate"));
          sink.addParsedDate("eventEnd", attributes.getValue("endDate"));
          String eventLink = attributes.getValue("link");
          if (eventLink != null) {
            if (!eventLink.isEmpty()) {
              sink.currentEvent.putString(eventLink, "eventLink");
            }
          }
          text = "";
        }
        break;
      }
      case 17: {
        if (localName.equals("item")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("title") || localName.equals("description") || localName.equals("link") ||
              localName.equals("startdate") || localName.equals("enddate")) {
            text = "";
          } else if (localName.equals("thumbnail")) {
            // Kind 17 takes the image from the thumbnail element's url attribute rather than from
            // its text.
            sink.currentEvent.putString(attributes.getValue("url"), "eventImageURL");
          }
        }
        break;
      }
      case 18: {
        if (localName.equals("event")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("title") || localName.equals("description") || localName.equals("link") ||
              localName.equals("startdate") || localName.equals("enddate") || localName.equals("thumbnail")) {
            text = "";
          }
        }
        break;
      }
      case 19: {
        if (localName.equals("event")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("name") || localName.equals("summary") || localName.equals("url") ||
              localName.equals("local-start-date-time") || localName.equals("local-end-date-time") ||
              localName.equals("small")) {
            text = "";
          }
        }
        break;
      }
      case 20: {
        if (localName.equals("NewsArticle")) {
          sink.currentEvent = new JsonObject();
        } else if (sink.currentEvent != null) {
          if (localName.equals("Title") || localName.equals("CleanArticleData") || localName.equals("StartDate") ||
              localName.equals("EndDate") || localName.equals("articleImageAbsolutePath")) {
            text = "";
          }
        }
        break;
      }
      case 23:
      case 24: {
        if (localName.equals("event")) {
          sink.currentEvent = new JsonObject();
          sink.currentEvent.putString(attributes.getValue("title"), "eventTitle");
          sink.addParsedDate("eventStart", attributes.getValue("startDate"));
          sink.addParsedDate("eventEnd", attributes.getValue("endDate"));
          // Link and image are stored only when present, while a missing title still reaches
          // putString as null.
          if (attributes.getValue("link") != null) {
            sink.currentEvent.putString(attributes.getValue("link"), "eventLink");
          }
          if (attributes.getValue("image") != null) {
            sink.currentEvent.putString(attributes.getValue("image"), "eventImageURL");
          }
          // Text armed here collects only until the first child end tag clears it, so only text
          // collected for description is stored.
          text = "";
        } else if (sink.currentEvent != null && localName.equals("description")) {
          text = "";
        }
        break;
      }
      default:
        break;
    }
  }

  /** Returns the content of a CDATA section, or the text unchanged if it is not wrapped in one. */
  private static String stripCdata(String text) {
    // 9 and 3 are the lengths of the opening and closing markers, so "<![CDATA[Hi]]>" gives "Hi".
    // A string that matches both has at least 12 characters, which keeps the substring range
    // valid.
    return text.startsWith("<![CDATA[") && text.endsWith("]]>") ? text.substring(9, text.length() - 3) : text;
  }

  /** Returns the text before the first occurrence of the marker, or the whole text if it is absent. */
  private static String cutBefore(String text, String marker) {
    // Only the first occurrence counts: cutBefore("a @ b @ c", " @") returns "a", and text without
    // the marker comes back unchanged.
    final int index = text.indexOf(marker, 0);
    return index >= 0 ? text.substring(0, index) : text;
  }

}
