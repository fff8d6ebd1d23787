/*
 * Fills a WeatherConditions object from XML weather and snow feeds, choosing the parsing rules for
 * each feed from AppManager.servicesStatus. When the feed's currentUrl equals its conditionsUrl,
 * the callbacks build forecast entries in forecasts and branch on the raw status. Otherwise they
 * store current values through setSourceValue and the date holders, and branch on
 * FeedKindResolver.ordinal of the status. Text is captured in three steps: startElement opens
 * capture by setting sourceKeyFilter, characters appends to it, and endElement consumes it and
 * sets it back to null. The handler fields carry context between callbacks, and two SAXException
 * messages end parsing early.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;

import json.JsonObject;
import feeds.FeedKindResolver;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import util.StringUtils;

public final class WeatherSaxHandler extends DefaultHandler {
    /**
     * Target of all parsing; besides the results it also holds the capture buffer sourceKeyFilter,
     * the URL being parsed and the shared date format.
     */
    public final WeatherConditions feed;
    /**
     * Context key whose meaning depends on the feed: the type being read in a forecast period, the
     * current series heading in the time-layout format, the station id text for case 4, or the
     * area element name for cases 11 and 13.
     */
    public String currentKey = null;
    /**
     * Name of the enclosing group element; in case 9 it prefixes child keys, in cases 11 and 13 it
     * marks the MountainAreas block whose children startElement skips, and it is cleared when an
     * element of the same name closes.
     */
    public String groupName = null;
    /**
     * True while inside the block a format reads from: the area matching forecastArea, the
     * conditions element, or the first time-layout.
     */
    public boolean inSection = false;
    /**
     * Position of the current forecast entry, taken from a period's index attribute or counted up
     * as series values arrive.
     */
    public int itemIndex = 0;

    public WeatherSaxHandler(WeatherConditions weatherConditions) {
        feed = weatherConditions;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        WeatherConditions weatherConditions = feed;
        // Text is kept only while a start tag has opened capture by making sourceKeyFilter
        // non-null; several characters calls for one element are joined, and text outside a
        // capture is dropped.
        if (weatherConditions.sourceKeyFilter != null) {
            weatherConditions.sourceKeyFilter = weatherConditions.sourceKeyFilter.concat(String.valueOf(ch, start, length));
        }
    }

    @Override
    public final void endElement(String str, String str2, String str3) throws SAXException {
        // Closing the group element only clears groupName and returns, so sourceKeyFilter is not
        // reset to null for this element.
        if (str2.equals(groupName)) {
            groupName = null;
            return;
        }
        WeatherConditions weatherConditions = feed;
        // Forecast parsing; this branch tests the raw status values, while the conditions branch
        // further down uses the resolved case number.
        if (weatherConditions.currentUrl.equals(weatherConditions.conditionsUrl)) {
            int i = AppManager.servicesStatus;
            int iconCode = 0;
            // Period-based format: each forecast-period is finished here, and its element and text
            // children fill currentForecast while inSection marks the matching area.
            if (i == 7 || i == 19) {
                if (inSection) {
                    if (str2.equals("forecast-period")) {
                        // Appending happens before the stop check, so the final wanted period is
                        // kept; with forecastDays 5, parsing ends after the period whose index
                        // attribute is 4.
                        weatherConditions.forecasts.add(weatherConditions.currentForecast);
                        // Stops parsing once the last wanted forecast period has been read
                        if (itemIndex == weatherConditions.forecastDays - 1) {
                            throw new SAXException("__DataDone");
                        }
                    }
                    if (weatherConditions.sourceKeyFilter != null) {
                        // currentKey holds the element's type attribute and is set at the start
                        // tag only for the three handled types; other types leave it null, so
                        // their text is ignored here.
                        if (str2.equals("element") && currentKey != null) {
                            if (currentKey.startsWith("forecast_icon_code")) {
                                String text = weatherConditions.sourceKeyFilter;
                                try {
                                    iconCode = Integer.parseInt(text);
                                } catch (Exception e) {
                                }
                                // Icon codes count from 1, so code 3 looks up iconSuffixes[2] and
                                // loads the drawable named weather plus that suffix into the slot
                                // for this period's index.
                                weatherConditions.forecastIcons[itemIndex] = AppManager.getDrawableNamed("weather" + WeatherConditions.iconSuffixes[iconCode - 1]);
                            } else if (currentKey.startsWith("air_temperature_minimum")) {
                                weatherConditions.currentForecast.put(weatherConditions.sourceKeyFilter, "min");
                            } else if (currentKey.startsWith("air_temperature_maximum")) {
                                weatherConditions.currentForecast.put(weatherConditions.sourceKeyFilter, "max");
                            }
                        } else if (str2.equals("text")) {
                            // A text element opens capture only when its type is precis, so this
                            // text is the period summary.
                            weatherConditions.currentForecast.put(weatherConditions.sourceKeyFilter, "summary");
                        }
                    }
                    // Cleared on every element end inside the area, so a type cannot carry over to
                    // a later element.
                    currentKey = null;
                }
            } else if (i == 5 || i == 6 || i == 13) {
                if (str2.equals("create_time")) {
                    weatherConditions.forecastDate.put(weatherConditions.sourceKeyFilter, "value");
                } else if (str2.equals("conditions")) {
                    inSection = false;
                } else if (inSection) {
                    // Inside conditions, every closing child passes its captured text and its
                    // element name to setSourceValue.
                    weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter, str2);
                } else if (weatherConditions.currentForecast != null) {
                    if (str2.equals("forecast")) {
                        weatherConditions.forecasts.add(weatherConditions.currentForecast);
                        // Nulling currentForecast makes later elements outside a forecast fall
                        // through; startElement creates a new entry only for a day below
                        // forecastDays.
                        weatherConditions.currentForecast = null;
                    } else if (weatherConditions.sourceKeyFilter != null) {
                        if (str2.equals("temp_min_c")) {
                            weatherConditions.currentForecast.put(weatherConditions.sourceKeyFilter, "min");
                        } else if (str2.equals("temp_max_c")) {
                            weatherConditions.currentForecast.put(weatherConditions.sourceKeyFilter, "max");
                        } else if (str2.equals("precis")) {
                            weatherConditions.currentForecast.put(weatherConditions.sourceKeyFilter, "summary");
                        } else if (str2.equals("day_name")) {
                            weatherConditions.currentForecast.put(weatherConditions.sourceKeyFilter, "dayName");
                        } else if (str2.equals("icon")) {
                            // Status 13 uses the first base path and status 6 the second, so
                            // captured text sunny ends as sunny.png under that path; for status 5,
                            // startElement already stored the URL and opened no capture, so
                            // sourceKeyFilter is null and this line is skipped.
                            String iconUrl = AppManager.servicesStatus == 13
                                    ? util.StringUtils.concat("https://www.skifalls.com.au/Portals/_default/Skins/FallsCreek/dist/icons/blue/",
                                    weatherConditions.sourceKeyFilter, ".png")
                                    : util.StringUtils.concat("https://www.mthotham.com.au/Portals/_default/Skins/Hotham/dist/icons/blue/",
                                    weatherConditions.sourceKeyFilter, ".png");
                            weatherConditions.currentForecast.put(iconUrl, "iconURL");
                        }
                    }
                }
            } else if (str2.equals("creation-date")) {
                weatherConditions.forecastDate.put(weatherConditions.sourceKeyFilter, "value");
            } else if (str2.equals("time-layout")) {
                // startElement opens only the first time-layout, because it requires an empty
                // forecasts list, so only that layout's start times become entries.
                inSection = false;
            } else if (inSection && str2.equals("start-valid-time")) {
                // Each start time adds a new entry at once, even when the date fails to parse and
                // no time is stored.
                Date parseIso = IsoDates.fromString(weatherConditions.sourceKeyFilter);
                JsonObject jsonObject = weatherConditions.currentForecast = new JsonObject();
                weatherConditions.forecasts.add(jsonObject);
                if (parseIso != null) {
                    weatherConditions.currentForecast.put(parseIso, "time");
                }
            } else {
                String text = weatherConditions.sourceKeyFilter;
                // A name element whose text is one of these three headings starts a series, and
                // the values that follow go to the entries in order.
                if (text != null && (text.equals("Daily Maximum Temperature")
                        || weatherConditions.sourceKeyFilter.equals("Daily Minimum Temperature")
                        || weatherConditions.sourceKeyFilter.equals("Conditions Icons"))) {
                    currentKey = weatherConditions.sourceKeyFilter;
                } else if (currentKey != null) {
                    // Every element that closes while a series is active takes the next entry,
                    // whether or not it is value or icon-link.
                    JsonObject jsonObject = (JsonObject) weatherConditions.forecasts.get(itemIndex++);
                    if (str2.equals("value")) {
                        if (currentKey.equals("Daily Maximum Temperature")) {
                            jsonObject.put(weatherConditions.sourceKeyFilter, "max");
                        } else if (currentKey.equals("Daily Minimum Temperature")) {
                            jsonObject.put(weatherConditions.sourceKeyFilter, "min");
                        }
                    } else if (str2.equals("icon-link")) {
                        // Old icon location is rewritten to the current secure one
                        if (weatherConditions.sourceKeyFilter.startsWith("http://www.nws.noaa.gov/weather/images/fcicons/")) {
                            weatherConditions.sourceKeyFilter = weatherConditions.sourceKeyFilter.replace("http://www.nws.noaa.gov/weather/images/fcicons/", "https://www.nws.noaa.gov/images/wtf/");
                        }
                        jsonObject.put(weatherConditions.sourceKeyFilter, "iconURL");
                    }
                    // The series ends once every entry has been filled; with three entries, the
                    // third value brings itemIndex to 3 and clears currentKey.
                    if (itemIndex == weatherConditions.forecasts.items.size()) {
                        currentKey = null;
                    }
                }
            }
        } else if (str2.equals(currentKey) && (FeedKindResolver.ordinal(AppManager.servicesStatus) == 11
                || FeedKindResolver.ordinal(AppManager.servicesStatus) == 13)) {
            // Closing the area element ends its prefix even when its children already reset the text.
            currentKey = null;
        } else if (weatherConditions.sourceKeyFilter != null) {
            // Conditions parsing keyed by the resolved case number; each case reads only the
            // elements that its startElement case opened capture for.
            switch (FeedKindResolver.ordinal(AppManager.servicesStatus)) {
                case 1:
                case 10:
                    // Cases 1 and 10 store every captured element directly.
                    weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter, str2);
                    currentKey = null;
                    break;
                case 4:
                    // The snowreport12.xml variant stores each value with line breaks removed;
                    // other case 4 feeds group their readings by station.
                    if (weatherConditions.currentUrl.contains("snowreport12.xml")) {
                        weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter.replace("\n", ""), str2);
                    } else if (str2.equals("StationID")) {
                        // The station id becomes a suffix for later readings, so id 12 followed by
                        // Temperature passes the name Temperature_12 to setSourceValue.
                        currentKey = weatherConditions.sourceKeyFilter;
                    } else if (currentKey != null) {
                        if (str2.equals("ReadingDate")) {
                            // Only the first ReadingDate is kept as the conditions date.
                            if (!weatherConditions.conditionsDate.map.containsKey("value")) {
                                weatherConditions.conditionsDate.put(weatherConditions.sourceKeyFilter, "value");
                            }
                        } else {
                            String key = StringUtils.concat(str2, "_", currentKey);
                            weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter, key);
                        }
                    }
                    break;
                case 5:
                case 8:
                case 19:
                case 26:
                    weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter, str2);
                    break;
                case 7:
                    if (str2.equals("todayWeatherIcon")) {
                        String text = weatherConditions.sourceKeyFilter;
                        // Keeps the file name between the last slash and the last dot, lowercased
                        // and with hyphens turned to underscores, so a path ending
                        // Partly-Cloudy.png gives partly_cloudy.
                        weatherConditions.setSourceValue(text.substring(text.lastIndexOf("/") + 1, weatherConditions.sourceKeyFilter.lastIndexOf(".")).toLowerCase().replace("-", "_"), str2);
                    } else {
                        weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter, str2);
                    }
                    break;
                case 9:
                    if (str2.equals("lastupdated")) {
                        weatherConditions.conditionsDate.put(weatherConditions.sourceKeyFilter, "value");
                    } else {
                        // Inside base, top, lifts or runs the name is prefixed by the group, so
                        // depth inside base gives base_depth.
                        String key = groupName != null
                                ? util.StringUtils.concat(new StringBuilder(), groupName, "_", str2) : str2;
                        weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter, key);
                    }
                    break;
                case 11:
                case 13:
                    if (str2.equals(currentKey)) {
                        currentKey = null;
                    } else if (str2.equals("FeedSavedTime")) {
                        weatherConditions.conditionsDate.put(weatherConditions.sourceKeyFilter, "value");
                    } else {
                        // Values inside an area are prefixed with the area's name, so Temperature
                        // inside Summit becomes Summit_Temperature; outside an area the bare
                        // element name is used.
                        String str4 = currentKey;
                        if (str4 != null) {
                            weatherConditions.setSourceValue(str4 + "_" + str2, weatherConditions.sourceKeyFilter);
                        } else {
                            weatherConditions.setSourceValue(str2, weatherConditions.sourceKeyFilter);
                        }
                    }
                    break;
                case 14:
                    // Summer feeds store every captured value; winter feeds take only the updated
                    // date from text, because their values come from location attributes in
                    // startElement.
                    if (AppManager.session.summer) {
                        weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter, str2);
                    } else if (str2.equals("updated")) {
                        weatherConditions.conditionsDate.put(weatherConditions.sourceKeyFilter, "value");
                    }
                    break;
                case 15:
                    if (str2.equals("updated")) {
                        // Case 15 takes only the snow date from text; its values come from
                        // location attributes.
                        weatherConditions.snowDate.put(weatherConditions.sourceKeyFilter, "value");
                    }
                    break;
                case 20:
                    if (str2.equals("updated")) {
                        weatherConditions.conditionsDate.put(weatherConditions.sourceKeyFilter, "value");
                    } else if (str2.equals("comment")) {
                        weatherConditions.setSourceValue(weatherConditions.sourceKeyFilter, str2);
                    }
                    break;
                default:
                    break;
            }
        }
        // Ending capture after each element stops later text from being appended until a start tag
        // opens capture again.
        weatherConditions.sourceKeyFilter = null;
    }

    @Override
    public final void startElement(String str, String str2, String str3, Attributes attributes) throws SAXException {
        WeatherConditions weatherConditions = feed;
        // The status 24 branch calls applyPattern on this shared formatter, which changes the
        // formatter itself rather than a copy.
        SimpleDateFormat simpleDateFormat = weatherConditions.dateFormat;
        if (weatherConditions.currentUrl.equals(weatherConditions.conditionsUrl)) {
            int i = AppManager.servicesStatus;
            if (i == 7 || i == 19) {
                // Opens the section only for the area whose aac attribute equals the configured
                // forecastArea; other areas are skipped entirely.
                if (str2.equals("area") && attributes.getValue("aac").equals(weatherConditions.config.getString("forecastArea"))) {
                    inSection = true;
                    return;
                }
                if (inSection) {
                    if (str2.equals("forecast-period")) {
                        // The period time comes from start-time-local; a missing or unparsable
                        // index leaves itemIndex at 0.
                        Date parseIso = IsoDates.fromString(attributes.getValue("start-time-local"));
                        String value = attributes.getValue("index");
                        int index = 0;
                        try {
                            index = Integer.parseInt(value);
                        } catch (Exception e) {
                        }
                        itemIndex = index;
                        JsonObject jsonObject = weatherConditions.currentForecast = new JsonObject();
                        if (parseIso != null) {
                            jsonObject.put(parseIso, "time");
                        }
                    } else if (str2.equals("element")) {
                        String value2 = attributes.getValue("type");
                        // Only these three types set currentKey; capture still opens for any other
                        // type, but its text is ignored at the end tag.
                        if (value2.equals("forecast_icon_code") || value2.equals("air_temperature_minimum")
                                || value2.equals("air_temperature_maximum")) {
                            currentKey = value2;
                        }
                    } else if (!str2.equals("text") || !attributes.getValue("type").equals("precis")) {
                        return;
                    }
                    // Reached only for forecast-period starts, element starts and precis text
                    // starts.
                    weatherConditions.sourceKeyFilter = "";
                }
            } else if (i == 5 || i == 6 || i == 13) {
                if (str2.equals("create_time")) {
                    weatherConditions.sourceKeyFilter = "";
                    return;
                }
                if (str2.equals("conditions")) {
                    inSection = true;
                    return;
                }
                if (inSection) {
                    WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                    return;
                }
                // Only days numbered below forecastDays get an entry; with forecastDays 3, day 3
                // and later leave currentForecast null, so their children are skipped.
                if (str2.equals("forecast") && Integer.parseInt(attributes.getValue("day")) < weatherConditions.forecastDays) {
                    weatherConditions.currentForecast = new JsonObject();
                    return;
                }
                if (weatherConditions.currentForecast != null) {
                    if (str2.equals("temp_min_c") || str2.equals("temp_max_c") || str2.equals("precis")
                            || str2.equals("day_name")) {
                        weatherConditions.sourceKeyFilter = "";
                        return;
                    }
                    if (str2.equals("icon")) {
                        // Status 5 builds the icon URL from the filename attribute, with .gif
                        // swapped for .png, and opens no capture; statuses 6 and 13 read the icon
                        // name as text instead.
                        if (AppManager.servicesStatus == 5) {
                            String iconUrl = util.StringUtils.concat("https://www.perisher.com.au/images/weather/weather_icons/",
                                    attributes.getValue("filename").replace(".gif", ".png"));
                            weatherConditions.currentForecast.put(iconUrl, "iconURL");
                            return;
                        }
                        weatherConditions.sourceKeyFilter = "";
                    }
                }
            } else if (i == 24) {
                // Each event carries all its data in attributes, so the entry is completed and
                // appended here at the start tag.
                if (str2.equals("event")) {
                    weatherConditions.currentForecast = new JsonObject();
                    try {
                        // The pattern comes from the forecastDateFormat config value; if parsing
                        // fails the trace is printed, and the entry is still added without a time.
                        simpleDateFormat.applyPattern(weatherConditions.config.getString("forecastDateFormat"));
                        Date parse = simpleDateFormat.parse(attributes.getValue("datetime"));
                        if (parse != null) {
                            weatherConditions.currentForecast.put(parse, "time");
                            // Only the first event's raw datetime text becomes the forecast date.
                            if (weatherConditions.forecasts.items.size() == 0) {
                                weatherConditions.forecastDate.put(attributes.getValue("datetime"), "value");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    weatherConditions.currentForecast.put(attributes.getValue("phrase"), "summary");
                    weatherConditions.currentForecast.put(attributes.getValue("temperature_min"), "min");
                    weatherConditions.currentForecast.put(attributes.getValue("temperature_max"), "max");
                    String iconUrl = util.StringUtils.concat("https://www.mountwashington.ca/downloads/weather/",
                            attributes.getValue("symbol"), ".gif");
                    weatherConditions.currentForecast.put(iconUrl, "iconURL");
                    weatherConditions.forecasts.add(weatherConditions.currentForecast);
                }
            } else {
                // Requiring an empty list means only the first time-layout opens the section.
                if (str2.equals("time-layout") && weatherConditions.forecasts.items.size() == 0) {
                    inSection = true;
                    return;
                }
                if (inSection && str2.equals("start-valid-time")) {
                    weatherConditions.sourceKeyFilter = "";
                    return;
                }
                // Each series restarts at the first entry and waits for its heading before filling
                // values.
                if (str2.equals("temperature") || str2.equals("weather") || str2.equals("conditions-icon")) {
                    itemIndex = 0;
                    currentKey = null;
                    return;
                }
                if (str2.equals("creation-date") || str2.equals("name") || str2.equals("value") || str2.equals("icon-link")) {
                    weatherConditions.sourceKeyFilter = "";
                    return;
                }
                if (str2.equals("weather-conditions")) {
                    // Summaries are read from the attribute and placed by position, and itemIndex
                    // advances once for each weather-conditions element.
                    weatherConditions.forecasts.getOrCreate(itemIndex++).put(attributes.getValue("weather-summary"), "summary");
                    return;
                }
                if (str2.equals("error")) {
                    // An error element ends parsing with the __InvalidData message.
                    throw new SAXException("__InvalidData");
                }
            }
        } else {
            // The case number comes from FeedKindResolver.ordinal of the status and must match the
            // cases in endElement.
            switch (FeedKindResolver.ordinal(AppManager.servicesStatus)) {
                case 1:
                case 10:
                    if (str2.equals("iso_timestamp")) {
                        weatherConditions.sourceKeyFilter = "";
                        return;
                    }
                    WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                    return;
                case 4:
                    if (weatherConditions.currentUrl.contains("snowreport12.xml")) {
                        WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                        return;
                    }
                    // Only the station id, temperature, wind speed and reading date are captured;
                    // other elements are ignored.
                    if (!str2.equals("StationID") && !str2.equals("Temperature") && !str2.equals("WindSpeed")
                            && !str2.equals("ReadingDate")) {
                        return;
                    }
                    weatherConditions.sourceKeyFilter = "";
                    return;
                case 5:
                    WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                    return;
                case 7:
                    if (str2.equals("item")) {
                        // Case 7 takes the conditions date from the item's lastupdated attribute.
                        weatherConditions.conditionsDate.put(attributes.getValue("lastupdated"), "value");
                        return;
                    } else if (str2.equals("todayWeatherIcon")) {
                        weatherConditions.sourceKeyFilter = "";
                        return;
                    } else {
                        WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                        return;
                    }
                case 8:
                    if (str2.equals("location")) {
                        // Case 8 carries its snow figures as location attributes, which are stored
                        // under fixed names without any capture.
                        weatherConditions.setSourceValue("snow24Hours", attributes.getValue("snow24Hours"));
                        weatherConditions.setSourceValue("snow48Hours", attributes.getValue("snow48Hours"));
                        weatherConditions.setSourceValue("snow7Days", attributes.getValue("snow7Days"));
                        weatherConditions.setSourceValue("base", attributes.getValue("base"));
                        weatherConditions.setSourceValue("snowSeasonTotal", attributes.getValue("snowSeasonTotal"));
                        weatherConditions.setSourceValue("temperature", attributes.getValue("temperature"));
                        weatherConditions.setSourceValue("windSpeed", attributes.getValue("windSpeed"));
                        return;
                    } else if (str2.equals("report")) {
                        weatherConditions.conditionsDate.put(attributes.getValue("updated"), "value");
                        return;
                    } else if (str2.equals("comment")) {
                        weatherConditions.sourceKeyFilter = "";
                        return;
                    } else {
                        return;
                    }
                case 9:
                    // These four elements are groups that prefix their children's keys, and they
                    // carry no values themselves.
                    if (!str2.equals("base") && !str2.equals("top") && !str2.equals("lifts") && !str2.equals("runs")) {
                        WeatherConditions.clearSourceKeyFilter(weatherConditions, groupName != null
                                ? util.StringUtils.concat(new StringBuilder(), groupName, "_", str2) : str2);
                        return;
                    }
                    groupName = str2;
                    return;
                case 11:
                case 13:
                    // While MountainAreas is open every start returns early, so its children are
                    // skipped until its end tag clears groupName.
                    if (str2.equals("MountainAreas")) {
                        groupName = str2;
                        return;
                    } else if (groupName == null) {
                        // These area elements become currentKey, so their children get
                        // area-prefixed keys; every element outside MountainAreas also opens
                        // capture.
                        if (str2.equals("BaseArea") || str2.equals("MidMountainArea") || str2.equals("SummitArea") || str2.equals("Base") || str2.equals("MidMountain") || str2.equals("Summit")) {
                            currentKey = str2;
                        }
                        weatherConditions.sourceKeyFilter = "";
                        return;
                    } else {
                        return;
                    }
                case 14:
                    if (AppManager.session.summer) {
                        WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                        return;
                    } else if (str2.equals("updated")) {
                        weatherConditions.sourceKeyFilter = "";
                        return;
                    } else if (str2.equals("location")) {
                        WeatherConditions.applyAttributes(weatherConditions, attributes, null);
                        return;
                    } else {
                        return;
                    }
                case 15:
                    if (str2.equals("updated")) {
                        weatherConditions.sourceKeyFilter = "";
                        return;
                    } else if (str2.equals("location")) {
                        WeatherConditions.applyAttributes(weatherConditions, attributes, null);
                        return;
                    } else {
                        return;
                    }
                case 19:
                    if (str2.equals("report")) {
                        weatherConditions.snowDate.put(attributes.getValue("updated"), "value");
                        return;
                    } else if (str2.equals("location")) {
                        WeatherConditions.applyAttributes(weatherConditions, attributes, null);
                        return;
                    } else {
                        WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                        return;
                    }
                case 20:
                    if (str2.equals("updated") || str2.equals("comment")) {
                        weatherConditions.sourceKeyFilter = "";
                        return;
                    } else if (str2.equals("location")) {
                        WeatherConditions.applyAttributes(weatherConditions, attributes, null);
                        return;
                    } else {
                        WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                        return;
                    }
                case 23:
                    if (str2.equals("location")) {
                        // Case 23 hands applyAttributes an underscore plus the location's name
                        // attribute, such as _Summit for name Summit; other elements fall through
                        // to the shared handling below.
                        WeatherConditions.applyAttributes(weatherConditions, attributes, "_" + attributes.getValue("name"));
                        return;
                    }
                    break;
                case 24:
                    // Case 24 does nothing of its own here and uses only the shared handling
                    // below.
                    break;
                case 26:
                    WeatherConditions.clearSourceKeyFilter(weatherConditions, str2);
                    return;
                default:
                    return;
            }
            // Reached only by cases 23 and 24, which break out of the switch instead of returning.
            if (str2.equals("location")) {
                WeatherConditions.applyAttributes(weatherConditions, attributes, null);
                return;
            }
            if (str2.equals("updated")) {
                weatherConditions.sourceKeyFilter = "";
            }
        }
    }
}
