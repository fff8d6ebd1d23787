/*
 * Turns a trail-status XML feed into JsonObject rows appended to the TrailStatusManager's
 * trailRows, and stores the feed's update time in lastUpdated. Both SAX callbacks pick a feed
 * layout from the ordinal that FeedKindResolver derives from AppManager.servicesStatus, so that
 * value must not change during a parse. Feeds that carry trail data as attributes build and append
 * a whole row inside one startElement call. Feeds that carry it as child elements open a row in
 * startElement, set text to an empty string to collect characters, and fill and append the row in
 * endElement. Difficulty words are mapped to small integer levels stored under "level".
 */
package app.core;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import feeds.FeedKindResolver;
import json.DoubleValue;
import json.JsonObject;
import util.StringUtils;

public final class TrailXmlHandler extends DefaultHandler{
	public final TrailStatusManager result;
	public TrailXmlHandler(TrailStatusManager result) {
		this.result = result;
	}
	
	/**
	 * True while inside an areas element in the winter branch of ordinal 18; trail and park
	 * elements outside it are ignored.
	 */
	public boolean inAreas;
	// collects element text while non-null
	public String text;
	/**
	 * Row being filled across callbacks for element-based feeds; attribute-based cases create,
	 * append and clear it within a single startElement call.
	 */
	public JsonObject trail;
	/**
	 * Becomes the groupKey of later trails in ordinals 18 (winter) and 20; the winter branch of
	 * 23/24 sets it from the element kind.
	 */
	public String currentArea;
	/**
	 * Last area name seen in ordinals 8 and 14, carried over to each later trail row.
	 */
	public String areaName;
	@Override
	public final void characters(char ch[], int start, int length) {
		// A parser may deliver one element's text in several chunks, so chunks are appended rather
		// than assigned.
		if(text != null) {
			text = text + new String(ch, start, length);
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String name) {
		TrailStatusManager result = this.result;
		// Stays 0 when no known difficulty word matches, so an unknown difficulty is stored as
		// level 0.
		int level = 0;

		// each feed format has its own element layout
		switch(FeedKindResolver.ordinal(AppManager.servicesStatus)){
		
		case 1:
		case 10:
			// Text is only collected here because startElement set it to "" on the timestamp start
			// tag.
			if(localName.equals("timestamp")) result.lastUpdated = text;
			break;
		
		case 9:
			// Closing a run or park appends the row opened at its start tag; a park's level is
			// then set to 9 whatever its difficulty said.
			if(localName.equals("run") || localName.equals("park")){
				result.trailRows.add(trail);
				if(localName.equals("park")) StringUtils.putInt((9), trail, "level");
				trail = null;
			}else if(text != null){
				// For difficulty, at most one comparison is true, so the OR yields a single value:
				// "advanced" gives 0|0|6|0 = 6, and an unknown word gives 0.
				if(localName.equals("title")) trail.putValue(text, "name");
				else if(localName.equals("difficulty")) StringUtils.putInt(((text.equals("beginner") ? 2 : 0) | (text.equals("intermediate") ? 4 : 0) | (text.equals("advanced") ? 6 : 0) | (text.equals("expert") ? 7 : 0)), trail, "level");
				else if(localName.equals("status")){
					// runStatus is true for anything but "Closed"; groomed is written only for
					// "Groomed" or a "Groomer's Choice" prefix and is otherwise absent.
					trail.putElement(new DoubleValue(!text.equals("Closed")), "runStatus");
					if(text.equals("Groomed") || text.startsWith("Groomer's Choice")) trail.putElement(new DoubleValue(true), "groomed");
				}
			}
			break;
			
		case 11:
		case 13:
			if(localName.equals("Trail")){
				result.trailRows.add(trail);
				trail = null;
			}else if(text != null){
				// startElement collects LastUpdate only while lastUpdated is null, so the first
				// one wins. Status maps "Open" to 1, any "Closed…" to 0, "Lower Open" to 4, "Upper
				// Open" to 3 and anything else to -1.
				if(localName.equals("LastUpdate")) result.lastUpdated = text;
				else if(localName.equals("Name")) trail.putValue(text, "name");
				else if(localName.equals("MountainAreaName")) trail.putValue(text, "groupKey");
				else if(localName.equals("Status")) StringUtils.putInt(((text.equals("Open") ? 1 : (text.startsWith("Closed") ? 0 : (text.equals("Lower Open") ? 4 : (text.equals("Upper Open") ? 3 : -1))))), trail, "runStatus");
				else if(localName.equals("Difficulty")){
					// This compares the raw servicesStatus, not its ordinal, and when it is 14 a
					// longer difficulty list applies, including park terrain as 9 and snowshoe as
					// 10.
					if(AppManager.servicesStatus == 14){
						if(text.equals("Easy")) level = 2;
						else if(text.equals("Easier")) level = 3;
						else if(text.equals("Intermediate")) level = 4;
						else if(text.equals("Advanced Intermediate")) level = 5;
						else if(text.equals("Expert")) level = 6;
						else if(text.equals("Extreme Terrain") || text.equals("Glades")) level = 7;
						else if(text.equals("LargePark") || text.equals("MediumPark") || text.equals("SmallPark") || text.equals("Special Terrain")) level = 9;
						else if(text.equals("Snowshoe")) level = 10;
					}else{
						if(text.equals("Easy")) level = 2;
						else if(text.equals("Intermediate")) level = 4;
						else if(text.equals("Difficult")) level = 6;
						else if(text.equals("Very difficult") || text.equals("Expert")) level = 7;
					}
					// Written even when nothing matched, so for example "Glades" outside the 14
					// list stores level 0.
					StringUtils.putInt(level, trail, "level");
				}
				else if(localName.equals("SnowMaking")) trail.putElement(new DoubleValue(!text.equals("No")), "snowmaking");
				else if(localName.equals("Grooming")) trail.putElement(new DoubleValue(!text.equals("No")), "groomed");
				else if(localName.equals("NightSkiing")) trail.putElement(new DoubleValue(text.equals("true")), "nightSkiing");
			}
			break;

		case 14:
			if(text != null && localName.equals("updated")) result.lastUpdated = text;
			break;
			
		case 15:
			if(text != null && localName.equals("updated")) result.lastUpdated = text;
			// A row exists only after a th carrying a scope attribute, so table cells outside such
			// rows are ignored.
			if(trail != null) {
				if(localName.equals("tr")) {
					result.trailRows.add(trail);
					trail = null;
				} else if(localName.equals("th")) {
					// the difficulty colour is appended to the name in parentheses
					int colorStart = text.indexOf(" (");
					// Example: "Summit Run (Blue)" has " (" at index 10, so the name is "Summit
					// Run", the colour is "Blue)" and the level is 4; a name without " (" keeps
					// level 0.
					String trailName = (colorStart < 0 ? text : text.substring(0, colorStart));
					if(colorStart >= 0) {
						String color = text.substring(colorStart + 2);
						if(color.equals("Green)")) level = 2;
						else if(color.equals("Blue)")) level = 4;
						else if(color.equals("Black)")) level = 6;
						else if(color.equals("Double Black)")) level = 7;
					}
					trail.putValue(trailName, "name");
					StringUtils.putInt(level, trail, "level");
				} else if(localName.equals("td")) {
					// The first td sets runStatus and every later td sets groomed, so the last
					// cell in the row decides groomed.
					if(trail.get("runStatus") != null) trail.putElement(new DoubleValue(text.equals("Groomed")), "groomed");
					else trail.putElement(new DoubleValue(text.equals("Open")), "runStatus");
				}
			}
			break;

		case 16:
			if(text != null && localName.equals("last_updated")) result.lastUpdated = text;
			break;
			
		case 18:
			// Only the winter layout tracks nesting here: leaving areas stops trail parsing, and
			// leaving an area clears currentArea so trails between areas are skipped.
			if(!AppManager.session.summer) {
				if(localName.equals("areas")) inAreas = false;
				else if(localName.equals("area")) currentArea = null;
				else if(text != null && localName.equals("updated")) result.lastUpdated = text;
			}
			break;

		case 19:
			if(localName.equals("description")) {
				// Description text is collected only inside a trail, and an empty description is
				// not stored.
				if(!text.isEmpty()) trail.putValue(text, "hz_description");
			}
			else if(localName.equals("trail")){
				// The row was already appended, or skipped, in startElement, so the end tag just
				// drops the reference.
				trail = null;
			}
			break;
			
		case 20:
			if(localName.equals("updated")) result.lastUpdated = text;
			break;
			
		case 23:
			if(localName.equals("groomingdatetime")) result.lastUpdated = text;
			break;
			
		case 24:
			if(localName.equals("datetime")) result.lastUpdated = text;
			break;

		default:
			break;
		}
		// Clearing here keeps text from one element out of the next; collection resumes only when
		// a start tag sets it to "".
		text = null;
	}

	@Override
	public final void startElement(String uri, String localName, String name, Attributes attributes) {
		int level;
		TrailStatusManager result = this.result;

		// each feed format has its own element layout
		switch(FeedKindResolver.ordinal(AppManager.servicesStatus)){
		
		case 7:
			// This layout keeps all data in attributes, so each trail row is complete and appended
			// immediately.
			if(localName.equals("lifttrails")) result.lastUpdated = attributes.getValue("lastupdated");
			else if(attributes.getValue("type") != null && attributes.getValue("type").equals("trail")){
				trail = new JsonObject();
				// The difficulty attribute must be numeric, because parseInt throws otherwise; 1
				// to 5 map to 2, 4, 6, 7 and 9, and anything else maps to 0.
				level = Integer.parseInt(attributes.getValue("difficulty"));
				StringUtils.putInt((level == 1 ? 2 : (level == 2 ? 4 : (level == 3 ? 6 : (level == 4 ? 7 : (level == 5 ? 9 : 0))))) , trail, "level");
				trail.putValue(attributes.getValue("name"), "name");
				trail.putElement(new DoubleValue(!attributes.getValue("groomed").equals("No")), "groomed");
				String stringVal = attributes.getValue("partiallyOpen");
				// A partially open trail gets runStatus 2 instead of the open/closed boolean.
				if(stringVal != null && stringVal.equals("Yes")) StringUtils.putInt(2, trail, "runStatus");
				else trail.putElement(new DoubleValue(attributes.getValue("status").equals("Open")), "runStatus");
				trail.putElement(new DoubleValue(!attributes.getValue("snowMaking").equals("No")), "snowmaking");
				trail.putValue(attributes.getValue("location"), "groupKey");
				result.trailRows.add(trail);
				trail = null;
			}
			break;

		case 8:
			if(localName.equals("report")) result.lastUpdated = attributes.getValue("updated");
			else if(localName.equals("area")) areaName = attributes.getValue("name");
			else if(localName.equals("trail")){
				trail = new JsonObject();
				String difficulty = attributes.getValue("difficulty");
				// advancedIntermediate is stored as 5, the level other feeds use for it.
				StringUtils.putInt(difficulty.equals("novice") ? 2 : (difficulty.equals("intermediate") ? 4 
						: (difficulty.equals("advancedIntermediate") ? 5 : (difficulty.equals("advanced") ? 6 
								: (difficulty.equals("expert") ? 7 : 0)))), trail, "level");
				trail.putValue(attributes.getValue("name"), "name");
				trail.putElement(new DoubleValue(attributes.getValue("groomed").equals("Yes")), "groomed");
				trail.putElement(new DoubleValue(attributes.getValue("status").equals("Open")), "runStatus");
				trail.putElement(new DoubleValue(attributes.getValue("snowMaking").equals("Yes")), "snowmaking");
				// areaName lives on the handler, so trails keep the last area seen until another
				// area element appears.
				if(areaName != null) trail.putValue(areaName, "groupKey");
				result.trailRows.add(trail);
				trail = null;
			}
			break;

		case 23:
		case 24:
			// The datetime text ends up in lastUpdated through endElement.
			if(localName.equals("groomingdatetime") || localName.equals("datetime")) text = "";
			else if(AppManager.session.summer && (localName.equals("trail") || localName.equals("biketrail") || localName.equals("skillpark")) && attributes.getLength() > 0 && !attributes.getValue("area").equals("ZipTour")){
				String stringVal = attributes.getValue("difficulty");
				trail = new JsonObject();
				// The groups don't overlap, so at most one OR adds a value: "Moderate" gives
				// 0|4|0|0 = 4.
				level = (stringVal.equals("Green") || stringVal.equals("Beginner") || stringVal.equals("Easy")) ? 2 : 0;
				level |= (stringVal.equals("Blue") || stringVal.equals("Intermediate") || stringVal.equals("Moderate")) ? 4 : 0;
				level |= (stringVal.equals("Black") || stringVal.equals("Advanced")) ? 6 : 0;
				level |= stringVal.equals("Expert Only") ? 7 : 0;
				trail.putElement(new DoubleValue(level), "level");
				stringVal = attributes.getValue("style");
				// Tech, Flow and Cross Country styles set class 2, 1 and 0; any other style leaves
				// class unset.
				if(stringVal != null) {
					if(stringVal.equals("Tech Trail")) trail.putValue(2, "class");
					else if(stringVal.equals("Flow Trail")) trail.putValue(1, "class");
					else if(stringVal.equals("Cross Country")) trail.putValue(0, "class");
				}
				trail.putValue(attributes.getValue("name"), "name");
				trail.putElement(new DoubleValue(attributes.getValue("status").equals("Open")), "runStatus");
				trail.putValue(attributes.getValue("area"), "groupKey");
				trail.putValue(attributes.getValue("comment"), "hz_description");
				trail.putValue(attributes.getValue("km"), "hc_miles");
				result.trailRows.add(trail);
				trail = null;
			} else if(!AppManager.session.summer && (localName.equals("run") || localName.equals("park") || localName.equals("trail") || localName.equals("snowshoetrail") || localName.equals("fatbiketrail")) && attributes.getLength() > 0) {
				String stringVal = attributes.getValue("difficulty");
				trail = new JsonObject();
				// Example: "DoubleBlack" gives 7, "TripleBlack" 8, "park" 9, and an unknown value
				// 0.
				StringUtils.putInt((stringVal.equals("park") ? 9 : (stringVal.equals("Green") ? 2 : (stringVal.equals("Blue") ? 4 : (stringVal.equals("Black") ? 6 : (stringVal.equals("DoubleBlack") ? 7 : (stringVal.equals("TripleBlack") ? 8 : 0)))))), trail, "level");
				trail.putValue(attributes.getValue("name"), "name");
				trail.putElement(new DoubleValue(attributes.getValue("status").equals("y")), "runStatus");
				if(attributes.getValue("snowMaking") != null) trail.putElement(new DoubleValue(attributes.getValue("snowMaking").equals("y")), "snowmaking");
				// Nordic, snowshoe and fat-bike trails get a fixed group name instead of the area
				// attribute; only run and park read groomed and comment.
				if(localName.equals("trail")) {
					currentArea = "Nordic Trails";
					trail.putValue(attributes.getValue("style"), "comment");
				} else if(localName.equals("snowshoetrail")) {
					currentArea = "Snowshoe Trails";
				} else if(localName.equals("fatbiketrail")) {
					currentArea = "Fat Bike Trails";
				} else {
					currentArea = attributes.getValue("area");
					trail.putElement(new DoubleValue(attributes.getValue("groomed").equals("y")), "groomed");
					trail.putValue(attributes.getValue("comment"), "comment");
				}
				trail.putValue(currentArea, "groupKey");
				result.trailRows.add(trail);
				trail = null;
			}
			break;
			
		case 9:
			// Child text is collected only inside an open run or park row.
			if(localName.equals("run") || localName.equals("park")){
				trail = new JsonObject();
			}else if(trail != null && (localName.equals("title") || localName.equals("difficulty") || localName.equals("status"))) text = "";
			break;

		case 11:
		case 13:
			// The null check makes the first LastUpdate win, because later ones never start text
			// collection.
			if(result.lastUpdated == null && localName.equals("LastUpdate")) text = "";
			else if(localName.equals("Trail")) trail = new JsonObject();
			else if(trail != null && (localName.equals("Name") || localName.equals("Status") || localName.equals("Difficulty") || localName.equals("MountainAreaName") || localName.equals("SnowMaking") || localName.equals("Grooming") || localName.equals("NightSkiing"))) text = "";
			break;

		case 15:
			if(localName.equals("updated")) text = "";
			else if(localName.equals("th") && attributes.getValue("scope") != null) {
				trail = new JsonObject();
				text = "";
			} else if(localName.equals("td") && trail != null) text = "";
			break;
			
		case 16:
			if(localName.equals("last_updated")) text = "";
			else if(localName.equals("item")){
				trail = new JsonObject();
				String difficulty = attributes.getValue("difficulty");
				// Example: "more difficult" gives 4 and "expert" gives 7; unmatched values give 0.
				StringUtils.putInt(difficulty.equals("easiest") ? 2 : (difficulty.equals("more difficult") ? 4 
						: (difficulty.equals("advanced") ? 6 : (difficulty.equals("expert") ? 7 : 0))), trail, "level");
				trail.putValue(attributes.getValue("name"), "name");
				trail.putElement(new DoubleValue(attributes.getValue("grooming").equals("groomed")), "groomed");
				trail.putElement(new DoubleValue(attributes.getValue("status").equals("open")), "runStatus");
				trail.putValue(attributes.getValue("location"), "groupKey");
				result.trailRows.add(trail);
				trail = null;
			}
			break;
			
		case 14:
			if(localName.equals("updated")) text = "";
			else if(localName.equals("area")) areaName = attributes.getValue("name");
			else if(localName.equals("trail")){
				trail = new JsonObject();
				trail.putValue(attributes.getValue("name"), "name");
				trail.putElement(new DoubleValue(attributes.getValue("groomed").equals("yes")), "groomed");
				trail.putElement(new DoubleValue(attributes.getValue("status").equals("Open")), "runStatus");
				trail.putElement(new DoubleValue(attributes.getValue("snowMaking").equals("yes")), "snowmaking");
				// areaName is the last area element seen, or null before any area.
				trail.putValue(areaName, "groupKey");
				String difficulty = attributes.getValue("difficulty");
				StringUtils.putInt(difficulty.equals("Easiest") ? 2 : (difficulty.equals("More Difficult") ? 4 
						: (difficulty.equals("Most Difficult") ? 6 : (difficulty.equals("Expert Only") ? 7 
								: (difficulty.equals("Terrain Park") ? 9 : 0)))), trail, "level");
				result.trailRows.add(trail);
				trail = null;
			}
			break;
			
		case 1:
		case 10:
			if(localName.equals("timestamp")) text = "";
			else if(localName.equals("trail")) {
				trail = new JsonObject();
				// Level example: "0" or a missing value gives 2, "1" gives 3 and then 4, "2" gives
				// 5 and "4" gives 7; every value from 3 up is shifted by one.
				String heading = attributes.getValue("heading");
				boolean open = attributes.getValue("status").equals("1");
				String levelString = attributes.getValue("level");
				int parsedLevel = 0;
				try {
					parsedLevel = Integer.parseInt(levelString);
				} catch(Exception e) {
					// a missing or non-numeric level counts as 0
				}
				level = parsedLevel + 2;
				// A heading that begins with " - " has those three characters removed.
				if(heading.indexOf(" - ") == 0) heading = heading.substring(3);
				trail.putValue(heading, "name");
				trail.putElement(new DoubleValue(open), "runStatus");
				trail.putElement(new DoubleValue(attributes.getValue("groomed")), "groomed");
				StringUtils.putInt(level >= 3 ? level + 1:level, trail, "level");
				result.trailRows.add(trail);
				trail = null;
			}
			break;
			
		case 18:
			// Summer trails are grouped by their type, except "Mountain Bike Trails", which get no
			// groupKey.
			if(AppManager.session.summer){
				if(localName.equals("walksBikeStatus")) result.lastUpdated = attributes.getValue("updated");
				else if(localName.equals("trail")){
					trail = new JsonObject();
					trail.putValue(attributes.getValue("name"), "name");
					trail.putElement(new DoubleValue(attributes.getValue("status").equals("open")), "runStatus");
					if(!"Mountain Bike Trails".equals(attributes.getValue("type"))) trail.putValue(attributes.getValue("type"), "groupKey");
					result.trailRows.add(trail);
					trail = null;
				}
			}else{
				// inAreas is set before the check so the areas element itself passes; every winter
				// element outside areas leaves the switch.
				if(localName.equals("areas")) inAreas = true;
				if(!inAreas) break;
				if(localName.equals("updated")) text = "";
				else if(localName.equals("area")) currentArea = attributes.getValue("name");
				else if(currentArea != null && (localName.equals("trail") || localName.equals("park"))){
					trail = new JsonObject();
					// The type is lowercased first, so "Blue" and "blue" both give 4;
					// "firsttimer_yellow" gives 1 and "greenblue" gives 3.
					String difficulty = attributes.getValue("type").toLowerCase();
					StringUtils.putInt(difficulty.equals("firsttimer_yellow") ? 1 : (difficulty.equals("green") ? 2 : 
							(difficulty.equals("greenblue") ? 3 : (difficulty.equals("blue") ? 4 : (difficulty.equals("black") ? 6 : 0)))), trail, "level");
					trail.putValue(attributes.getValue("name"), "name");
					trail.putElement(new DoubleValue(attributes.getValue("groomed").equals("yes")), "groomed");
					trail.putElement(new DoubleValue(attributes.getValue("status").equals("open")), "runStatus");
					trail.putElement(new DoubleValue(attributes.getValue("snowMaking").equals("yes")), "snowmaking");
					// Park elements are grouped under "Terrain Parks" whatever area encloses them.
					trail.putValue(localName.equals("park") ? "Terrain Parks" : currentArea, "groupKey");
					result.trailRows.add(trail);
					trail = null;
				}
			}
			break;
			
		case 19:
			if(localName.equals("report")) result.lastUpdated = attributes.getValue("updated");
			else if(localName.equals("trail")){
				String stringVal = attributes.getValue("difficulty");
				// Lowercased before matching, so "OnHold" and "onhold" both give runStatus 5.
				String trailStatus = attributes.getValue("status").toLowerCase();
				trail = new JsonObject();
				level = (stringVal.equals("Novice") || stringVal.equals("Easiest") ? 2 : (stringVal.equals("Advanced Novice") ? 3 : 
					(stringVal.equals("Intermediate") ? 4 : (stringVal.equals("Advanced Intermediate") ? 5 : (stringVal.equals("Expert") ? 6 : (stringVal.equals("Extreme") ? 7 : 0))))));
				// Summer rows carry no level.
				if(!AppManager.session.summer) StringUtils.putInt(level, trail, "level");
				trail.putValue(attributes.getValue("name"), "name");
				trail.putValue(attributes.getValue("area"), "groupKey");
				trail.putElement(new DoubleValue(attributes.getValue("groomed").equals("Yes")), "groomed");
				if(trailStatus.equals("onhold")) StringUtils.putInt(5, trail, "runStatus");
				else trail.putElement(new DoubleValue(trailStatus.equals("open")), "runStatus");
				trail.putElement(new DoubleValue(attributes.getValue("snowMaking").equals("Yes")), "snowmaking");
				// In summer only trails whose summer attribute is "Yes" are added. trail is left
				// set so a following description can attach, and endElement clears it at the trail
				// end tag.
				if(!AppManager.session.summer || attributes.getValue("summer").equals("Yes")) result.trailRows.add(trail);
			}else if(trail != null && localName.equals("description")) text = "";
			break;
			
		case 20:
			if(localName.equals("updated")) text = "";
			else if(localName.equals("area")) {
				currentArea = attributes.getValue("name");
			} else if(currentArea != null && localName.equals("trail")) {
				String difficulty = attributes.getValue("difficulty");
				trail = new JsonObject();
				StringUtils.putInt(difficulty.equals("kids") ? 1 : (difficulty.equals("beginners") ? 2 : 
					(difficulty.equals("more difficult") ? 4 : (difficulty.equals("most difficult") ? 6 : (difficulty.equals("expert") ? 7 : 0)))), trail, "level");
				trail.putValue(attributes.getValue("name"), "name");
				trail.putElement(new DoubleValue(attributes.getValue("groomed").equals("yes")), "groomed");
				trail.putElement(new DoubleValue(attributes.getValue("status").equals("open")), "runStatus");
				trail.putValue(currentArea, "groupKey");
				result.trailRows.add(trail);
				trail = null;
			}
			break;
			
		default:
			break;
		}

	}
}
