/*
 * SAX handler that turns a resort's lift-status XML feed into lift JsonObjects, plus an update
 * timestamp, on a shared LiftStatusStore. Which tags and attributes are read depends on the feed
 * kind, an ordinal read from AppManager.servicesStatus on every start and end event. Some kinds
 * read everything from attributes in startElement and add a finished lift at once. Others open a
 * lift in startElement, set currentText to "" to begin collecting characters, and fill in fields
 * in endElement. Kinds 8 and 14 create nothing and instead update the status of lifts already in
 * store.liftList, matched by liftID.
 */
package app.core;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import feeds.FeedKindResolver;
import json.DoubleValue;
import json.JsonObject;
import util.StringUtils;

public final class ResortXmlHandler extends DefaultHandler {
    /**
     * Text buffer for the element being read. While it is null, characters are dropped;
     * startElement sets it to "" only for the elements a kind wants the text of.
     */
    public String currentText;

    /**
     * Lift being assembled across child elements for kinds 9, 11 and 13. It is non-null from a
     * lift start tag until that lift's end tag adds it to the store.
     */
    public JsonObject currentLift;

    /**
     * Kinds 11 and 13 set this while inside the element named store.dayName, so only that day's
     * Open and Close times are collected.
     */
    public boolean inLift;

    public final LiftStatusStore store;

    /**
     * Winter kind 18 sets this between the start and end tags of the one area whose name matches,
     * so lifts and update times outside that area are skipped.
     */
    public boolean inArea;

    public ResortXmlHandler(LiftStatusStore storeIn) {
        super();
        this.store = storeIn;
    }

    @Override
    public void characters(char[] chars, int start, int length) {
        String text = currentText;
        if (text != null) {
            this.currentText = text.concat(String.valueOf(chars, start, length));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Nothing is done unless a lift is being built or text is being collected; this skips the
        // many end tags a feed has that carry no wanted data.
        if (currentLift != null || currentText != null) {
            // The parsing rules depend on the active feed kind.
            int kind = FeedKindResolver.ordinal(AppManager.servicesStatus);
            LiftStatusStore store = this.store;

            switch (kind) {
                case 1:
                case 10:
                    // For these kinds currentText is set only by a timestamp start tag, so this
                    // stores the timestamp's text.
                    store.lastUpdated = currentText;
                    break;

                case 9:
                    if (localName.equals("lift")) {
                        String nightOpenTime = currentLift.getString("nightOpenTime");
                        // A collected night time is folded into openTime before mergeHours runs.
                        // For example, openTime "9:00-16:00" and night "17:00-21:00" become
                        // "9:00-16:00 (Night: 17:00-21:00)".
                        if (nightOpenTime != null) {
                            JsonObject lift = this.currentLift;
                            lift.putString(
                                    lift.getString("openTime") + " (Night: " + nightOpenTime + ")",
                                    "openTime");
                        }
                        LiftStatusStore.mergeHours(this.currentLift);
                        this.store.liftGroupsFilter.add(this.currentLift);
                        // Cleared so that text from elements after this lift is not written onto
                        // it.
                        this.currentLift = null;
                    } else if (localName.equals("title")) {
                        this.currentLift.putString(this.currentText, "liftID");
                    } else if (localName.equals("status")) {
                        // Status text is turned into a code: Open 1, Closed 0, Hold 2, Expected 5,
                        // and anything else falls back to 4.
                        int status = 4;
                        if (this.currentText.equals("Open")) {
                            status = 1;
                        } else if (this.currentText.equals("Closed")) {
                            status = 0;
                        } else if (this.currentText.equals("Hold")) {
                            status = 2;
                        } else if (this.currentText.equals("Expected")) {
                            status = 5;
                        }

                        StringUtils.putNumber(status, currentLift, "status");
                    } else if (localName.equals("day_hours")) {
                        currentLift.putString(currentText, "openTime");
                    } else if (localName.equals("night_hours") && !currentText.isEmpty()) {
                        currentLift.putString(currentText, "nightOpenTime");
                    }
                    break;

                case 13:
                case 11:
                    if (localName.equals("Lift")) {
                        LiftStatusStore.mergeHours(currentLift);
                        store.liftGroupsFilter.add(currentLift);
                        currentLift = null;
                    } else if (localName.equals(store.dayName)) {
                        inLift = false;
                    } else if (localName.equals("LastUpdate")) {
                        store.lastUpdated = currentText;
                    } else if (localName.equals("Name")) {
                        currentLift.putString(currentText, "liftID");
                    } else if (localName.equals("Status")) {
                        // Checks run in order. "Open" exactly gives 1, but any other text starting
                        // with Open, such as "Open 9am", gives 5. Text starting with Closed gives
                        // 0, Hold or Wind Hold gives 2, Delayed and Scheduled both give 3, and the
                        // rest gives 4.
                        int status = 4;
                        if (currentText.equals("Open")) {
                            status = 1;
                        } else if (currentText.startsWith("Closed")) {
                            status = 0;
                        } else if (currentText.equals("Hold")
                                || currentText.equals("Wind Hold")) {
                            status = 2;
                        } else if (currentText.equals("Delayed")) {
                            status = 3;
                        } else if (currentText.equals("Expected")
                                || currentText.startsWith("Open")) {
                            status = 5;
                        } else if (currentText.equals("Scheduled")) {
                            status = 3;
                        }

                        StringUtils.putNumber(status, currentLift, "status");
                    } else if (localName.equals("Open") && currentText != null) {
                        currentLift.putString(currentText, "openTime");
                    } else if (localName.equals("Close") && currentText != null) {
                        currentLift.putString(currentText, "closeTime");
                    } else if (localName.equals("MountainAreaName")) {
                        currentLift.putString(currentText, "groupKey");
                    }
                    break;

                case 14:
                    if (localName.equals("updated")) {
                        store.lastUpdated = currentText;
                    }
                    break;

                case 15:
                    if (localName.equals("updated")) {
                        store.lastUpdated = currentText;
                    }
                    break;

                case 16:
                    if (localName.equals("last_updated")) {
                        store.lastUpdated = currentText;
                    }
                    break;

                case 18:
                    // Only winter mode handles end tags; summer mode reads everything from
                    // attributes in startElement.
                    if (!AppManager.session.summer) {
                        if (localName.equals("area") && this.inArea) {
                            this.inArea = false;
                        } else if (localName.equals("updated")) {
                            this.store.lastUpdated = this.currentText;
                        }
                    }

                    break;

                case 20:
                    if (localName.equals("updated")) {
                        store.lastUpdated = currentText;
                    }
                    break;

                case 23:
                case 24:
                    if (localName.equals("liftdatetime") || localName.equals("datetime")) {
                        store.lastUpdated = currentText;
                    }
                    break;

                default:
                    break;
            }

            // Reset after each handled end tag so the next element's text starts from nothing
            // instead of being appended to this one's.
            currentText = null;
        }
    }

    @Override
    public void startElement(
            String uri, String localName, String qName, Attributes attributes) {
        JsonObject requestBody;
        DoubleValue lift;
        // The kind is read again on every start tag, matching the lookup in endElement, so both
        // halves of an element follow the same rules.
        int kind = FeedKindResolver.ordinal(AppManager.servicesStatus);
        LiftStatusStore store = this.store;

        switch (kind) {
            case 1:
            case 10:
                // Starts collecting the timestamp text, which endElement stores as lastUpdated.
                if (localName.equals("timestamp")) {
                    this.currentText = "";
                } else if (localName.equals("lift")) {
                    requestBody = new JsonObject();
                    requestBody.putString(attributes.getValue("heading"), "liftID");
                    String value = attributes.getValue("status");

                    // The lowercase status attribute is turned into a code: open 1, closed 0, hold
                    // 2, expected 5, automatic 6, and anything else 4.
                    int b = 4;
                    if (value.equals("open")) {
                        b = 1;
                    } else if (value.equals("closed")) {
                        b = 0;
                    } else if (value.equals("hold")) {
                        b = 2;
                    } else if (value.equals("expected")) {
                        b = 5;
                    } else if (value.equals("automatic")) {
                        b = 6;
                    }

                    StringUtils.putNumber(b, requestBody, "status");
                    // Lifts in these kinds are complete on their start tag, so each is added at
                    // once and no text is collected for them.
                    store.liftGroupsFilter.add(requestBody);
                }
                break;

            case 7:
                if (localName.equals("lifttrails")) {
                    // The lifttrails root carries the update time as an attribute, so no text
                    // collection is needed.
                    store.lastUpdated = attributes.getValue("lastupdated");
                } else {
                    // Only elements whose type attribute is lift are read here; others fall
                    // through to the liftname check.
                    if ("lift".equals(attributes.getValue("type"))) {
                        requestBody = new JsonObject();

                        String id = attributes.getValue("id");
                        requestBody.putString(id, "liftID");
                        String status = attributes.getValue("status");

                        // Status to code: Open 1, Closed 0, Delayed 3, Scheduled 5, any of the
                        // three hold spellings 2, and anything else 4.
                        int b = 4;
                        if (status.equals("Open")) {
                            b = 1;
                        } else if (status.equals("Closed")) {
                            b = 0;
                        } else if (status.equals("Delayed")) {
                            b = 3;
                        } else if (status.equals("Scheduled")) {
                            b = 5;
                        } else if (status.equals("Windhold") || status.equals("Weather Hold")
                                || status.equals("Maintenance Hold")) {
                            b = 2;
                        }

                        requestBody.put(new DoubleValue(b), "status");
                        String hours = attributes.getValue("hoursOfOperation");

                        // hoursOfOperation is preferred and specialHours is the fallback; when
                        // both are missing, openTime stays unset before mergeHours runs.
                        if (hours == null) {
                            hours = attributes.getValue("specialHours");
                        }
                        if (hours != null) {
                            requestBody.putString(hours, "openTime");
                        }

                        LiftStatusStore.mergeHours(requestBody);
                        requestBody.putString(attributes.getValue("message"), "liftMessage");
                        store.liftGroupsFilter.add(requestBody);

                        // Every lift except id "11" takes its location as groupKey.
                        if (!id.equals("11")) {
                            requestBody.putString(attributes.getValue("location"), "groupKey");
                        }
                    } else if (attributes.getValue("liftname") != null) {
                        requestBody = new JsonObject();
                        requestBody.putString(attributes.getValue("id"), "liftID");
                        String open = attributes.getValue("open");
                        String difficulty = attributes.getValue("difficulty");

                        int b;
                        if (open != null) {
                            if (open.equals("Yes")) {
                                b = 1;
                            } else if (open.equals("No")) {
                                b = 0;
                            } else {
                                b = 4;
                            }
                        } else {
                            b = 4;
                        }

                        requestBody.put(new DoubleValue(b), "status");
                        requestBody.putString(attributes.getValue("liftname"), "groupKey");
                        if (difficulty != null) {
                            requestBody.putString(difficulty, "difficulty");
                        }
                        store.liftGroupsFilter.add(requestBody);
                    }
                }
                break;

            case 8:
                if (localName.equals("lifttrails")) {
                    store.lastUpdated = attributes.getValue("lastupdated");
                } else if (localName.equals("lift")) {
                    // Creates no lift. It finds the lift in store.liftList whose liftID equals the
                    // id attribute and overwrites its status. Only the first match is changed, and
                    // an id with no match changes nothing.
                    String value = attributes.getValue("id");

                    ArrayList lifts = store.liftList.items;
                    int size = lifts.size();
                    for (int i = 0; i < size; i++) {
                        requestBody = (JsonObject) lifts.get(i);

                        if (requestBody.getString("liftID").equals(value)) {
                            String statusID = attributes.getValue("statusID");
                            // statusID to code: "1" gives 1, "3" gives 0, "7" gives 3, "2" gives
                            // 2, and a missing or other value gives 4.
                            int status = 4;

                            if (statusID != null) {
                                if (statusID.equals("1")) {
                                    status = 1;
                                } else if (statusID.equals("3")) {
                                    status = 0;
                                } else if (statusID.equals("7")) {
                                    status = 3;
                                } else if (statusID.equals("2")) {
                                    status = 2;
                                }
                            }

                            StringUtils.putNumber(status, requestBody, "status");
                            break;
                        }
                    }
                }
                break;

            case 9:
                if (localName.equals("lift")) {
                    // Only opens the lift here; title, status and hours arrive as child element
                    // text and are stored in endElement.
                    this.currentLift = new JsonObject();
                } else if (this.currentLift != null && (localName.equals("title") || localName.equals("status") || localName.equals("day_hours") || localName.equals("night_hours"))) {
                    this.currentText = "";
                }
                break;

            case 11:
            case 13:
                // A LastUpdate tag starts text collection only while store.lastUpdated is still
                // null, so only the first one read is stored. Once it is set, later LastUpdate
                // tags match none of the inner checks and start nothing.
                if (store.lastUpdated != null || !localName.equals("LastUpdate")) {
                    if (localName.equals("Lift")) {
                        this.currentLift = new JsonObject();
                    } else if (this.currentLift != null && (localName.equals("Name") || localName.equals(
                            "Status") || localName.equals("MountainAreaName"))) {
                        this.currentText = "";
                    } else if (this.currentLift != null && localName.equals(store.dayName)) {
                        this.inLift = true;
                    } else if (this.inLift && (localName.equals("Open") || localName.equals("Close"))) {
                        this.currentText = "";
                    }
                } else {
                    this.currentText = "";
                }
                break;

            case 14:
                if (localName.equals("updated")) {
                    this.currentText = "";
                } else if (localName.equals("lift")) {
                    // Works like kind 8: it updates the status of an existing lift with a matching
                    // liftID. Here status open gives 1, closed 0, onHold 2, scheduled 5, and a
                    // missing or other value gives 4.
                    String value = attributes.getValue("id");

                    ArrayList lifts = store.liftList.items;
                    int size = lifts.size();
                    for (int i = 0; i < size; i++) {
                        requestBody = (JsonObject) lifts.get(i);

                        if (requestBody.getString("liftID").equals(value)) {
                            String status = attributes.getValue("status");

                            int b = 4;
                            if (status != null) {
                                if (status.equals("open")) {
                                    b = 1;
                                } else if (status.equals("closed")) {
                                    b = 0;
                                } else if (status.equals("onHold")) {
                                    b = 2;
                                } else if (status.equals("scheduled")) {
                                    b = 5;
                                }
                            }

                            StringUtils.putNumber(b, requestBody, "status");
                            break;
                        }
                    }
                }
                break;

            case 15:
                if (localName.equals("updated")) {
                    this.currentText = "";
                } else if (localName.equals("lift")) {
                    requestBody = new JsonObject();
                    requestBody.putString(attributes.getValue("id"), "liftID");
                    String value = attributes.getValue("status");

                    // Only Open and Closed are recognised; a missing or any other status gives 4.
                    int b = 4;
                    if (value != null) {
                        if (value.equals("Open")) {
                            b = 1;
                        } else if (value.equals("Closed")) {
                            b = 0;
                        }
                    }

                    StringUtils.putNumber(b, requestBody, "status");
                    store.liftGroupsFilter.add(requestBody);
                }
                break;

            case 16:
                if (localName.equals("last_updated")) {
                    this.currentText = "";
                } else if (localName.equals("item")) {
                    requestBody = new JsonObject();

                    String value = attributes.getValue("liftID");
                    requestBody.putString(value, "liftID");
                    String value2 = attributes.getValue("status");

                    // Standby maps to 2 alongside Open 1 and Closed 0, and a missing or other
                    // status gives 4.
                    int b;
                    if (value2 != null) {
                        if (value2.equals("Open")) {
                            b = 1;
                        } else if (value2.equals("Closed")) {
                            b = 0;
                        } else if (value2.equals("Standby")) {
                            b = 2;
                        } else {
                            b = 4;
                        }
                    } else {
                        b = 4;
                    }

                    requestBody.put(new DoubleValue(b), "status");
                    requestBody.putString(attributes.getValue("hoursOfOperation"), "openTime");
                    requestBody.putString(attributes.getValue("name"), "name");
                    LiftStatusStore.mergeHours(requestBody);
                    store.liftGroupsFilter.add(requestBody);
                }
                break;

            case 18:
                // Summer and winter read different parts of the feed. Summer builds lifts and
                // village-status entries from attributes, with fixed group keys. Winter reads only
                // the lifts inside the matched area.
                if (AppManager.session.summer) {
                    if (localName.equals("walksBikeStatus")) {
                        store.lastUpdated = attributes.getValue("updated");
                    } else if (localName.equals("lift")) {
                        String status = attributes.getValue("status");

                        // The summer mapping has only two values: "open" gives 1 and every other
                        // status gives 0, never 4.
                        int open = 0;
                        if (status.equals("open")) {
                            open = 1;
                        }

                        requestBody = new JsonObject();
                        requestBody.put(new DoubleValue(open), "status");
                        String value = attributes.getValue("name");
                        requestBody.putString(value, "liftID");
                        requestBody.putString("Summer Lift", "groupKey");
                        // Hours are joined with an en dash; for example, openingTime "9:00" and
                        // closingTime "16:00" give "9:00–16:00".
                        requestBody.putString(attributes.getValue("openingTime") + "–" + attributes.getValue("closingTime"), "liftHours");
                        store.liftGroupsFilter.add(requestBody);
                    } else if (localName.equals("trail") && "Village Status".equals(attributes.getValue("type"))) {

                        String status = attributes.getValue("status");

                        int open = 0;
                        if (status.equals("open")) {
                            open = 1;
                        }

                        lift = new DoubleValue(open);
                        requestBody = new JsonObject();
                        requestBody.put(lift, "status");
                        requestBody.putString(attributes.getValue("name"), "liftID");
                        requestBody.putString("Village Status", "groupKey");
                        store.liftGroupsFilter.add(requestBody);
                    }
                } else if (localName.equals("area") && attributes.getValue("name").equals("Thredbo")) {
                    this.inArea = true;
                } else if (this.inArea) {
                    // Same pattern as kinds 11 and 13: the updated text inside the area is
                    // collected only while lastUpdated is still null.
                    if (store.lastUpdated != null || !localName.equals("updated")) {
                        if (localName.equals("lift")) {
                            requestBody = new JsonObject();
                            requestBody.putString(attributes.getValue("id"), "liftID");
                            requestBody.putString(attributes.getValue("name"), "name");
                            // Status is lowercased first, so "Open" and "OPEN" both match. Open or
                            // normal gives 1, closed 0, standby 2, and anything else 4.
                            String value = attributes.getValue("status").toLowerCase();

                            int b = 4;
                            if (value != null) {
                                if (value.equals("open") || value.equals("normal")) {
                                    b = 1;
                                } else if (value.equals("closed")) {
                                    b = 0;
                                } else if (value.equals("standby")) {
                                    b = 2;
                                }
                            }

                            lift = new DoubleValue(b);
                            requestBody.put(lift, "status");

                            requestBody.putString(attributes.getValue("hours"), "openTime");
                            LiftStatusStore.mergeHours(requestBody);

                            store.liftGroupsFilter.add(requestBody);
                        }
                    } else {
                        this.currentText = "";
                    }
                }

                break;

            case 19:
                if (localName.equals("report")) {
                    // The update time comes from the report element's attribute rather than from
                    // text.
                    store.lastUpdated = attributes.getValue("updated");
                } else if (localName.equals("area")) {
                    // Area names are held in areaName and tagged onto each later lift until the
                    // next area replaces them.
                    store.areaName = attributes.getValue("name");
                } else if (localName.equals("lift")) {
                    requestBody = new JsonObject();
                    requestBody.putString(attributes.getValue("name"), "liftID");
                    // Lowercased status to code: open 1, close 0, onhold 2, and anything else 4.
                    // The current area name is stored under groupName here, while kind 20 uses
                    // groupKey.
                    String value = attributes.getValue("status").toLowerCase();

                    int b = 4;
                    if (value != null) {
                        if (value.equals("open")) {
                            b = 1;
                        } else if (value.equals("close")) {
                            b = 0;
                        } else if (value.equals("onhold")) {
                            b = 2;
                        }
                    }

                    StringUtils.putNumber(b, requestBody, "status");
                    if (store.areaName != null) {
                        // Skipped until an area tag has set areaName, so lifts before the first
                        // area get no group.
                        requestBody.putString(store.areaName, "groupName");
                    }
                    requestBody.putString(attributes.getValue("hours"), "openTime");
                    LiftStatusStore.mergeHours(requestBody);
                    store.liftGroupsFilter.add(requestBody);
                }
                break;

            case 20:
                if (localName.equals("updated")) {
                    this.currentText = "";
                } else if (localName.equals("area")) {
                    // The area name stays on the store and is applied as groupKey to each
                    // following lift until the next area tag.
                    store.areaName = attributes.getValue("name");
                } else if (localName.equals("lift")) {
                    JsonObject aLift = new JsonObject();
                    aLift.putString(attributes.getValue("id"), "liftID");
                    String value = attributes.getValue("status").toLowerCase();

                    // Lowercased status to code: open 1, closed 0, delayed 3, scheduled 5, wind
                    // hold 2, and anything else 4.
                    int b = 4;
                    if (value.equals("open")) {
                        b = 1;
                    } else if (value.equals("closed")) {
                        b = 0;
                    } else if (value.equals("delayed")) {
                        b = 3;
                    } else if (value.equals("scheduled")) {
                        b = 5;
                    } else if (value.equals("wind hold")) {
                        b = 2;
                    }

                    StringUtils.putNumber(b, aLift, "status");
                    if (store.areaName != null) {
                        aLift.putString(store.areaName, "groupKey");
                    }
                    aLift.putString(attributes.getValue("hours"), "openTime");
                    LiftStatusStore.mergeHours(aLift);
                    store.liftGroupsFilter.add(aLift);
                }
                break;

            case 23:
            case 24:
                // Both tag names start timestamp collection, and endElement stores the text of
                // either as lastUpdated.
                if (localName.equals("liftdatetime") || localName.equals("datetime")) {
                    this.currentText = "";
                } else if (localName.equals("lift")) {
                    requestBody = new JsonObject();
                    requestBody.putString(attributes.getValue("id"), "liftID");
                    String value = attributes.getValue("status").toLowerCase();

                    // Lowercased status to code: open 1, closed 0, standby 2, scheduled 5, and
                    // anything else 4. The liftarea attribute becomes groupKey.
                    int b = 4;
                    if (value.equals("open")) {
                        b = 1;
                    } else if (value.equals("closed")) {
                        b = 0;
                    } else if (value.equals("standby")) {
                        b = 2;
                    } else if (value.equals("scheduled")) {
                        b = 5;
                    }

                    lift = new DoubleValue(b);
                    requestBody.put(lift, "status");

                    requestBody.putString(attributes.getValue("hours"), "openTime");
                    LiftStatusStore.mergeHours(requestBody);

                    requestBody.putString(attributes.getValue("liftarea"), "groupKey");
                    store.liftGroupsFilter.add(requestBody);
                }
                break;

            // Kinds not listed read nothing from start tags.
            default:
                break;
        }
    }
}
