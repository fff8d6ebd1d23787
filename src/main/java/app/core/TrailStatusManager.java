/*
 * Builds trail status from a per-season config plist plus one or more network feeds. The
 * constructor registers for app events and calls loadTrailData, which reads the config, parses map
 * paths, sets up the shared paints and forces refreshIfStale. A refresh clears old rows and calls
 * fetchUrlOrFinish(0); each response reaches onDownloaded or onFailure, which parse it into
 * trailRows, advance urlIndex and call fetchUrlOrFinish again. Past the last URL, rows are matched
 * against the config, counted, placed into trailGroups and sorted, and trailsUpdatedAction is
 * sent.
 */
package app.core;

import android.content.IntentFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.welriria.BULLER.R;
import com.welriria.cells.EventReceiver;

import json.DoubleValue;
import json.JsonArray;
import json.JsonObject;
import json.JsonString;
import json.JsonValue;
import json.PathValue;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

// Loads trail status (open/closed, grooming, snowmaking) from the configured URLs, either as JSON or XML,
// normalizes it into trailRows and sorts the rows into trailGroups. The "excludeFromCount" flag marks
// trails that shouldn't count toward open/groomed totals while still showing them in the UI.
public final class TrailStatusManager implements DownloadListener
{
	// posted when trail data finishes loading or refreshing
	public static final String trailsUpdatedAction = AppManager.appPackageName + ".trailsUpdated";

	// paints used to draw trail paths on the map
	public static final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * All three paints are static, so the most recent loadTrailData call sets them for every user.
	 */
	public static final Paint patternPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Assigned only by getInstance; constructing directly still loads data but does not become the
	 * shared instance.
	 */
	public static TrailStatusManager instance = null;

	/**
	 * pathKeys[i] holds a point string in the config and pathNames[i] receives its parsed
	 * PathValue; only the first session.gridCount pairs are read, so gridCount must not exceed
	 * six.
	 */
	public static final String[] pathKeys = {"0", "1", "2", "3", "4", "5"};
	public static final String[] pathNames = {"0+", "1+", "2+", "3+", "4+", "5+"};

	public static long refreshIntervalMs;

	public JsonArray trailRows;       // flat list of all trails as parsed from the responses
	public JsonArray trailGroups;     // group descriptors; fetchUrlOrFinish places the rows into their groupTrails
	public JsonObject trailsData;     // trail configuration for the current season
	public String trailsUrl;
	// true while the configured URLs are being fetched
	public boolean loading;
	/**
	 * Index into the config urls of the request in flight; the XML branch of onDownloaded reads
	 * blockStart and blockEnd at this index.
	 */
	public int urlIndex;
	// true if any HTTP call returned a transport or parse error; triggers "may be incomplete" toast but does not prevent display.
	public boolean hadError;
	/**
	 * Null when the config has no dateFormat; the parse in fetchUrlOrFinish then throws, is
	 * caught, and updatedDate stays null.
	 */
	public SimpleDateFormat dateFormat;
	public long refreshInterval;
	public int countedTrails;            // number of trails included in the open/closed totals (excludes "excludeFromCount" rows).
	/**
	 * Both are null until a pass with at least one row finishes; openTrailCount is set only when
	 * some matched, counted row reported runStatus.
	 */
	public DoubleValue openTrailCount;
	public DoubleValue groomedTrailCount;
	/**
	 * Holds the greatest updated string seen, compared as plain strings, so newest-wins holds only
	 * for formats that sort lexically.
	 */
	public String lastUpdated;

	/**
	 * Set to now only after a pass without errors, so after a failed pass the old time stays,
	 * leaving the data as stale as before.
	 */
	public Date lastFetchTime;
	public Date updatedDate;
	public int rowLayoutId;             // layout for a trail detail row
	public String label;
	public boolean hideClosedTrails;    // if true, the groomed count is still set when no run status was reported
	public long lastCheckedTime;

	// trail stroke width, scaled by the display scale
	public final float strokeWidth = (AppManager.density * 10.0f) / 1.5f;

	// Singleton accessor
	public static TrailStatusManager getInstance()
	{
		if (instance == null)
		{ instance = new TrailStatusManager(); }

		return instance;
	}

	// Constructor - sets up network observers and loads initial data
	public TrailStatusManager()
	{
		// Register for app lifecycle events (foreground, season switch, network restored, token renewed)
		EventReceiver trailEventR = new EventReceiver(this, 17);

		IntentFilter trailIntentFilter = new IntentFilter(".appToForeground");
		trailIntentFilter.addAction(".switchSeason");
		trailIntentFilter.addAction(".networkOn");
		trailIntentFilter.addAction(".appTokenRenewed");
		AppManager.broadcastManager.registerReceiver(trailEventR, trailIntentFilter);

		loadTrailData();
	}

	// calls urlCache.load for the url at index, or builds groups and counts once all urls are done
	public final void fetchUrlOrFinish(int index)
	{
		JsonArray urls = (JsonArray)trailsData.get("urls");

		if (index < urls.items.size())
		{
			JsonObject urlData = (JsonObject)urls.get(index);
			String url = urlData.getString("url");
			JsonObject urlHeaders = (JsonObject)urlData.get("headers");
			// Any URL containing rt-leaderboards is swapped for trailsUrl, which onDownloaded
			// recognizes by equality to choose the resort JSON parser.
			if (url.contains("rt-leaderboards"))
			{ url = trailsUrl; }
			// The answer comes back through onDownloaded or onFailure, which increment urlIndex
			// and call this method again, so URLs are fetched one at a time in config order.
			AppManager.urlCache.load(this, url, urlHeaders, refreshInterval);
		}
		else
		{
			loading = false;

			if (hadError)
			{ AppManager.showToast(0, "Trail status information may be incomplete"); }
			else
			{ lastFetchTime = new Date(); }

			// With no rows the groups keep their previous contents and the counts stay null, yet
			// the update event is still sent.
			if (trailRows.items.size() > 0)
			{
				// reset trailGroups and counts
				int count = trailGroups.items.size();
				for (int i = 0; i < count; i++)
				{
					JsonObject group = (JsonObject)trailGroups.items.get(i);
					JsonArray groupTrails = (JsonArray)group.get("groupTrails");

					// clear existing trails
					groupTrails.clear();
				}

				// open and groomed record whether any counted, matched row reported that status at
				// all, while oc and gc count the true values.
				boolean groomed = false;
				boolean open = false;
				int gc = 0;
				int oc = 0;

				count = trailRows.items.size();
				for (int i = 0; i < count; i++)
				{
					JsonObject trail = (JsonObject)trailRows.items.get(i);

					// setup run status
					DoubleValue runStatus = (DoubleValue)trail.get("runStatus");
					DoubleValue groomedVal = (DoubleValue)trail.get("groomed");
					String trailNameStr = trail.getString("name");

					// The label lets break trailMatch skip counting and grouping for unmatched
					// rows while still reaching the countedTrails step; rows with neither
					// runStatus nor groomed skip this block too.
					trailMatch:
					if (runStatus != null || groomedVal != null)
					{
						boolean matched = false;
						// A row matches the first config trail with the same name ignoring case
						// whose trailID, if it has one, equals the row's trailID; e.g. row "upper
						// ridge" matches config "Upper Ridge" with no trailID.
						int tc = ((JsonArray)trailsData.get("trails")).items.size();
						for (int j = 0; j < tc; j++)
						{
							JsonObject tg = (JsonObject)((JsonArray)trailsData.get("trails")).items.get(j);
							String tid = tg.getString("trailID");

							if (trailNameStr.compareToIgnoreCase(tg.getString("name")) == 0 && (tid == null || tid.equals(trail.getString("trailID"))))
							{
								// copy over level, topo location, etc
								for (String key : tg.keys())
								{
									// The config stores level as a string and it is converted to a
									// DoubleValue; every other config key, name included,
									// overwrites the row value of the same key.
									if (key.equals("level"))
									{ trail.put(new DoubleValue(tg.getString("level")), "level"); }
									else
									{ trail.put(tg.get(key), key); }
								}

								// trailName replaces the name after the copy, so matching used the
								// feed name while the row ends up with the configured one.
								if (tg.get("trailName") != null)
								{ trail.put(tg.get("trailName"), "name"); }

								matched = true;
								break;
							}
						}

						// trails without a configured entry are neither counted nor grouped
						if (!matched)
						{ break trailMatch; }

						// Rows with runStatus add to gc only when they are open; rows without
						// runStatus add their groomed flag directly. E.g. runStatus true, groomed
						// true gives oc+1 and gc+1; runStatus false, groomed true adds nothing yet
						// sets open.
						if (!trail.getBoolean("excludeFromCount"))
						{
							if (runStatus != null)
							{
								open = true;
								if (runStatus.booleanValue())
								{
									oc++;

									if (groomedVal != null)
									{
										groomed = true;
										if (groomedVal.booleanValue())
										{ gc++; }
									}
								}
							}
							else if (groomedVal != null)
							{
								groomed = true;
								if (groomedVal.booleanValue())
								{ gc++; }
							}
						}

						// map to groups
						int gcnt = trailGroups.items.size();
						// A row joins the first group that has no groupName, whose groupKey equals
						// the row's groupKey ignoring case, or whose groupMap names a key the row
						// has a value for; rows fitting no group appear in none.
						for (int g = 0; g < gcnt; g++)
						{
							JsonObject mappingData = (JsonObject)trailGroups.items.get(g);
							String groupKey = mappingData.getString("groupKey");

							if (mappingData.get("groupName") != null && (groupKey == null || !groupKey.equalsIgnoreCase(trail.getString("groupKey"))))
							{
								if (trail.getString(mappingData.getString("groupMap")) == null)
								{ continue; }
							}

							JsonArray groupTrails = (JsonArray)mappingData.get("groupTrails");
							groupTrails.add(trail);
							break;
						}
					}

					if (!trail.getBoolean("excludeFromCount"))
					{ countedTrails++; }
				}

				count = trailGroups.items.size();
				for (int i = 0; i < count; i++)
				{
					JsonObject group = (JsonObject)trailGroups.items.get(i);
					group.getArray("groupTrails").sort(true, "level", "class", "name");
				}

				// If no row reported runStatus, openTrailCount stays null and the groomed count is
				// set only when hideClosedTrails is on and some row reported grooming.
				if (open)
				{
					openTrailCount = new DoubleValue(oc);
					if (groomed)
					{ groomedTrailCount = new DoubleValue(gc); }
					else
					{ groomedTrailCount = new DoubleValue(0); }
				}
				else if (hideClosedTrails)
				{
					if (groomed)
					{ groomedTrailCount = new DoubleValue(gc); }
				}

				// set updated date
				try { updatedDate = dateFormat.parse(lastUpdated); }
				catch (Exception e) { e.printStackTrace(); }
			}

			// Sent after every finished pass, including failed or empty ones, so receivers must
			// allow null counts.
			AppManager.sendEvent(trailsUpdatedAction);
		}
	}

	// DownloadListener methods

	@Override
	public final void onDownloaded(String urlData, String url)
	{
		// Download processing function
		if (urlData != null)
		{
			if (DateUtils.isJson(urlData))
			{
				JsonValue jdata = DateUtils.parseJson(urlData);

				// The resort API answer is recognized by exact URL; its groups come from
				// resort_area_id values and replace trailGroups entirely.
				if (url.equals(trailsUrl))
				{
					JsonObject data = (JsonObject)jdata;
					JsonArray jTrails = (JsonArray)data.get("trails");
					ArrayList<String> addedAreas = new ArrayList(10);
					JsonArray areas = new JsonArray(10);

					// added new trail areas
					JsonArray resortAreas = (JsonArray)data.get("resort_areas");

					String lastUpdated = "";
					for (Object obj : jTrails.items)
					{
						JsonObject jtrail = (JsonObject)obj;

						JsonObject jt = new JsonObject();

						String runStatusStr = jtrail.getString("conditions");
						jt.put(jtrail.get("name"), "name");
						jt.putValue(jtrail.getString("status").equals("open"), "runStatus");
						jt.putValue(runStatusStr.equals("groomed"), "groomed");
						// On open trails, a condition other than groomed or natural becomes a
						// comment with its first letter capitalized, e.g. "packed powder" becomes
						// "Packed powder".
						if (jt.getBoolean("runStatus") && !runStatusStr.equals("groomed") && !runStatusStr.equals("natural"))
						{
							runStatusStr = runStatusStr.substring(0, 1).toUpperCase() + runStatusStr.substring(1);
							jt.putValue(runStatusStr, "comment");
						}

						String ud = jtrail.getString("updated_at");
						// The local starts empty, so the first non-empty updated_at wins; later
						// ones replace it only when greater as strings.
						if (ud != null && ud.compareTo(lastUpdated) > 0)
						{ lastUpdated = this.lastUpdated = ud; }

						// parse level
						int level;
						JsonString jdifficulty = (JsonString)jtrail.getObject("trail_difficulty").get("id");
						JsonValue jclass = jtrail.get("trail_class");
						JsonString jclass2 = null;
						if (jclass instanceof JsonObject)
						{
							jclass2 = (JsonString)((JsonObject)jclass).get("id");
						}

						if (jdifficulty != null)
						{ level = jdifficulty.intValue(); }
						else
						{ level = 0; }

						// Summer difficulty ids 11 to 15 are mapped to levels 1, 2, 4, 6 and 7, so
						// id 13 becomes 4; other ids keep their value.
						if (AppManager.session.summer)
						{
							if (level == 11)
							{ level = 1; }
							else if (level == 12)
							{ level = 2; }
							else if (level == 13)
							{ level = 4; }
							else if (level == 14)
							{ level = 6; }
							else if (level == 15)
							{ level = 7; }
						}
						else
						{
							jt.putValue(jtrail.getBoolean("has_snowmaking"), "snowmaking");
							jt.putValue(jtrail.getBoolean("is_night_skiing_active"), "nightSkiing");

							// A trail whose class name is park gets level 9, overriding its
							// difficulty id; snowmaking and night skiing flags are only read
							// outside summer.
							if (jtrail.get("trail_class") instanceof JsonObject && jtrail.getObject("trail_class").getString("name").equals("park"))
							{ level = 9; }
						}

						jt.put(jclass2, "class");
						jt.put(new DoubleValue(level), "level");

						jt.put(jtrail.get("exclude_from_count"), "excludeFromCount");

						String description = jtrail.getString("description");
						if (description != null && !description.isEmpty())
						{
							jt.putValue(description, "hz_description");
						}

						// Each resort_area_id creates one group, tracked in addedAreas; its sort
						// order is the sort_order of the last resort_areas entry with that id,
						// else 0.
						String rid = jtrail.getString("resort_area_id");
						if (rid != null)
						{
							if (!addedAreas.contains(rid))
							{
								// get sort order
								int so = 0;
								if (resortAreas != null)
								{
									for (Object v : resortAreas.items)
									{
										JsonObject area = (JsonObject)v;
										if (rid.equals(area.getString("id")))
										{
											so = area.getInt("sort_order");
										}
									}
								}

								// get name
								String areaName;
								// Area -1 gets an empty but non-null name, so its group still
								// needs a groupKey match in fetchUrlOrFinish, which "-1" rows
								// provide.
								if (rid.equals("-1"))
								{ areaName = ""; }
								else
								{ areaName = jtrail.getString("resort_area_name"); }

								JsonObject ma = new JsonObject();
								ma.putValue(rid, "groupKey");
								ma.putValue(so, "sort_order");
								ma.putValue(areaName, "groupName");
								ma.put(new JsonArray(new JsonValue[0]), "groupTrails");
								areas.add(ma);
								addedAreas.add(rid);
							}

							jt.putValue(rid, "groupKey");
						}

						trailRows.add(jt);
					}

					// With no area ids a single group without groupName is made; fetchUrlOrFinish
					// puts every matched row into it.
					if (areas.items.size() > 0)
					{ areas.sort(true, "sort_order"); }
					else
					{
						JsonObject mappingData = new JsonObject();
						mappingData.put(new JsonArray(new JsonValue[0]), "groupTrails");
						areas.add(mappingData);
					}

					trailGroups = areas;
				}
				else
				{
					// The other JSON formats are chosen by servicesStatus, not by URL; an unlisted
					// value marks the pass as errored and adds no rows.
					if (AppManager.servicesStatus == 5 || AppManager.servicesStatus == 13 || AppManager.servicesStatus == 6)
					{
						JsonArray trailsData = (JsonArray)jdata;

						for (Object obj : trailsData.items)
						{
							JsonObject trailRow = (JsonObject)obj;
							JsonObject trail = new JsonObject();

							trail.put(trailRow.get("LocationID"), "groupKey");
							trail.put(trailRow.get("Name"), "name");

							trail.putValue(trailRow.getString("RunStatus").equals("Open"), "runStatus");
							trail.putValue(trailRow.getString("Groomed").equals("YES"), "groomed");
							trail.putValue(trailRow.getString("Snowmaking").equals("YES"), "snowmaking");

							// LevelID is a numeric string mapped to levels, e.g. "1" becomes 6 and
							// "5" becomes 9; unlisted ids become 0.
							int iLevel = ((JsonString)trailRow.get("LevelID")).intValue();
							int level;
							if (iLevel == 3)
							{ level = 2; }
							else if (iLevel == 2)
							{ level = 4; }
							else if (iLevel == 4)
							{ level = 5; }
							else if (iLevel == 1)
							{ level = 6; }
							else if (iLevel == 6)
							{ level = 7; }
							else if (iLevel == 5)
							{ level = 9; }
							else
							{ level = 0; }

							trail.putValue(level, "level");

							trailRows.add(trail);
						}
					}
					else if (AppManager.servicesStatus == 3)
					{
						JsonArray reports = (JsonArray)jdata;
						String lastUpdated = "";

						for (Object obj : reports.items)
						{
							JsonObject facility = (JsonObject)obj;
							JsonObject trail = new JsonObject();

							trail.put(facility.get("facility_location"), "groupKey");
							// Rows from this location are still added but left out of the counts.
							if (trail.map.containsKey("groupKey") && trail.getString("groupKey").equals("Nordic Adventure Center"))
							{
								trail.putValue(true, "excludeFromCount");
							}

							JsonObject jtitle = facility.getObject("title");
							trail.putValue(jtitle.getString("rendered"), "name");

							JsonObject acf = (JsonObject)facility.get("acf");
							// Status values are copied raw; fetchUrlOrFinish casts runStatus and
							// groomed to DoubleValue, so the feed must supply them in that form.
							trail.put(acf.get("open_status"), "runStatus");
							trail.put(acf.get("snowmaking_status"), "snowmaking");
							trail.put(acf.get("groomed_status"), "groomed");

							trail.put(facility.get("notes"), "comment");

							String ud = facility.getString("modified");
							if (ud != null && ud.compareTo(lastUpdated) > 0)
							{ lastUpdated = this.lastUpdated = ud; }

							// parse level
							String difficulty = acf.getString("difficulty");
							int level = 0;
							if ("Easy".equals(difficulty))
							{ level = 2; }
							else if ("Intermediate".equals(difficulty))
							{ level = 4; }
							else if ("Advanced".equals(difficulty))
							{ level = 6; }
							else if ("Expert".equals(difficulty))
							{ level = 7; }
							else if ("Extreme Expert".equals(difficulty))
							{ level = 8; }
							else if ("Terrain Park".equals(difficulty))
							{ trail.putValue(Boolean.TRUE, "excludeFromCount"); level = 9; }

							trail.putValue(level, "level");

							trailRows.add(trail);
						}
					}
					else if (AppManager.servicesStatus == 27)
					{
						JsonObject data = (JsonObject)jdata;

						JsonObject report = (JsonObject)data.get("report");
						lastUpdated = report.getString("updated");

						JsonObject facilities = (JsonObject)report.get("facilities");
						JsonArray trails = (JsonArray)facilities.get("trails");

						JsonString snowmaking = new JsonString("Snowmaking");
						JsonString groomed = new JsonString("Groomed");
						JsonString open = new JsonString("Open");
						JsonString partiallyOpen = new JsonString("Partially Open");

						for (Object obj : trails.items)
						{
							JsonObject jtrail = (JsonObject)obj;

							JsonObject trail = new JsonObject();

							// name
							trail.putValue(jtrail.getString("name"), "name");

							// statuses...
							ArrayList<JsonValue> jstatuses = ((JsonArray)jtrail.get("statuses")).items;
							trail.putValue(jstatuses.contains(snowmaking), "snowmaking");
							trail.putValue(jstatuses.contains(groomed), "groomed");

							// runStatus is 1 for Open, 2 for Partially Open and 0 otherwise; Open
							// wins when both are listed.
							int runStatus = 0;
							if (jstatuses.contains(open))
							{ runStatus = 1; }
							else if (jstatuses.contains(partiallyOpen))
							{ runStatus = 2; }
							trail.putValue(runStatus, "runStatus");

							String ds = jtrail.getString("difficulty");
							int level = 0;
							if ("easiest".equals(ds))
							{
								level = 2;
								if ("Ullr's Dream".equals(jtrail.getString("name")))
								{ trail.putValue("Ullr's Dream ", "name"); }
							}
							else if (ds.contains("more-difficult"))
							{ level = 4; }
							else if (ds.contains("most-difficult"))
							{ level = 6; }
							else if ("terrain".equals(ds))
							{ level = 9; }

							trail.putValue(level, "level");

							String groupKey;
							if (ds.contains("glades"))
							{ groupKey = "glades"; }
							else
							{ groupKey = "jayPeak"; }

							trail.putValue(groupKey, "groupKey");

							if (jtrail.getInt("excluded") > 0)
							{ trail.putValue(Boolean.TRUE, "excludeFromCount"); }

							trailRows.add(trail);
						}
					}
					else if (AppManager.servicesStatus == 7)
					{
						JsonArray trailsData = (JsonArray)jdata;
						String lastUpdated = "";

						for (Object obj : trailsData.items)
						{
							JsonObject trailData = (JsonObject)obj;
							JsonObject trailRow = new JsonObject();

							trailRow.put(trailData.get("name"), "name");
							trailRow.put(trailData.get("id"), "trailID");
							trailRow.put(trailData.get("description"), "comment");

							trailRow.putValue(trailData.getString("status").equals("Open"), "runStatus");
							trailRow.putValue(trailData.map.containsKey("snowmaking") && trailData.getString("snowmaking").equals("Yes"), "snowmaking");
							trailRow.putValue(trailData.map.containsKey("grooming") && trailData.getString("grooming").equals("Yes"), "groomed");

							String ud = trailData.getString("updated_at");
							if (ud != null && ud.compareTo(lastUpdated) > 0)
							{ lastUpdated = this.lastUpdated = ud; }

							int level;
							// The terrain-park feed is told apart by its URL and gets groupKey
							// terrain and level 9; every other URL of this format gets groupKey
							// trail and a skill-level mapping.
							if (url.contains("terrain-parks"))
							{
								trailRow.putValue("terrain", "groupKey");
								level = 9;
							}
							else
							{
								String dl = trailData.getString("skill_level");

								if ("Beginner".equals(dl))
								{ level = 2; }
								else if ("Intermediate".equals(dl))
								{ level = 4; }
								else if ("Advanced".equals(dl))
								{ level = 6; }
								else if ("Expert".equals(dl))
								{ level = 7; }
								else
								{ level = 0; }

								trailRow.putValue("trail", "groupKey");
							}

							trailRow.putValue(level, "level");

							trailRows.add(trailRow);
						}
					}
					else
					{ hadError = true; }
				}
			}
			else
			{
				// call xml parser
				JsonObject data = (JsonObject)((JsonArray)trailsData.get("urls")).get(urlIndex);
				// blockStart and blockEnd for the current urlIndex cut the body from the start
				// marker through the end of the end marker; if either is missing or not found, the
				// whole body is parsed.
				String startString = data.getString("blockStart");
				if (startString != null && !startString.isEmpty())
				{
					int startIndex = DateUtils.findIndex(startString, urlData);

					if (startIndex >= 0)
					{
						String endString = data.getString("blockEnd");
						int endIndex = endString != null ? urlData.indexOf(endString, startIndex) : -1;
						if (endIndex >= 0)
						{
							// E.g. start at 10 and end marker "</x>" found at 50 keeps characters
							// 10 to 53.
							urlData = urlData.substring(startIndex, endIndex + endString.length());
						}
					}
				}

				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				SAXParser parser;
				try
				{
					parser = parserFactory.newSAXParser();
					XMLReader reader = parser.getXMLReader();
					// external entities are never fetched
					reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
					TrailXmlHandler trailHandler = new TrailXmlHandler(this);
					reader.setContentHandler(trailHandler);
					reader.parse(new InputSource(new StringReader(urlData)));
				}
				catch (SAXException e)
				{
					// A SAXException whose message is __DataDone ends parsing without counting as
					// an error; any other SAX failure marks the pass as errored.
					if (!e.getMessage().equals("__DataDone"))
					{ hadError = true; }
				}
				catch (Exception e)
				{
					e.printStackTrace();
					hadError = true;
				}
			}
		}
		else
		{ hadError = true; }

		// Successful or not, a handled response moves urlIndex on and fetches the next URL or
		// finishes the pass.
		fetchUrlOrFinish(++urlIndex);
	}

	@Override
	public final void onFailure()
	{
		// Download error function
		hadError = true;

		fetchUrlOrFinish(++urlIndex);
	}

	// Public methods

	// Refreshes trail data from the network if the cache has expired and not already loading.
	// Returns true while loading, or when there is no trail configuration.
	public final boolean refreshIfStale(boolean forceRefresh)
	{
		if (trailsData != null)
		{
			refreshInterval = forceRefresh ? 0 : AppPrefs.getRefreshInterval("RT-RefreshIntervalTrails");

			// lastFetchTime must already be set; e.g. refreshInterval 600000 and a fetch 11
			// minutes ago gives 660000 > 600000, so a reload starts.
			if (!loading && System.currentTimeMillis() - lastFetchTime.getTime() > refreshInterval)
			{
				// Old results are dropped before the network check, so with no network the rows
				// and counts stay null.
				openTrailCount = null;
				groomedTrailCount = null;

				trailRows = null;
				lastUpdated = null;
				updatedDate = null;
				countedTrails = 0;

				if (AppManager.isNetworkAvailable())
				{
					// start loading
					trailRows = new JsonArray(150);
					hadError = false;
					urlIndex = 0;
					loading = true;
					fetchUrlOrFinish(urlIndex);
				}
				else
				{ AppManager.showNoInternetAlert("Trail status information is not available"); }
			}

			return loading;
		}
		else
		{ return true; }
	}

	public final void loadTrailData()
	{
		lastFetchTime = new Date(0);
		trailsData = AppManager.session.summer ?
			(JsonObject)DateUtils.loadPlist(null, "Trails_summer") :
			(JsonObject)DateUtils.loadPlist(null, "Trails");

		trailRows = null;

		// No config leaves trailsData null and the paints unchanged; refreshIfStale then returns
		// true without loading.
		if (trailsData == null) return;

		// E.g. resort identifier abc in winter gives baseUrl + "resorts/abc/trails?season=winter".
		String path = "resorts/" + AppManager.session.getResortIdentifier() + "/trails" + "?season=" + (AppManager.session.summer ? "summer" : "winter");

		trailsUrl = AppManager.baseUrl + path;

		rowLayoutId = R.layout.listrow_trail_detail_right;

		// Config groups are used as they are until the resort JSON branch of onDownloaded replaces
		// them.
		trailGroups = (JsonArray)trailsData.get("trailGroups");

		String ds = trailsData.getString("dateFormat");
		if (ds != null)
		{ dateFormat = new SimpleDateFormat(ds); }

		ArrayList<JsonValue> v = ((JsonArray)trailsData.get("trails")).items;
		// For each config trail, keys 0 up to gridCount-1 hold point strings: colon-separated
		// points make a path, one point other than "{0,0}" makes a point unless its x is 0, and
		// "{0,0}" falls back to the rect key.
		for (Object obj : v)
		{
			JsonObject trail = (JsonObject)obj;
			int tc = AppManager.session.gridCount;

			for (int i = 0; i < tc; i++)
			{
				String key = pathKeys[i];
				String sp = trail.getString(key);

				if (sp != null)
				{
                    PathValue path1 = null;
                    String[] pathArray = sp.split(":");

                    // path array
                    if (pathArray.length > 1)
                    { path1 = new PathValue(pathArray); }
                    else if (!"{0,0}".equals(sp))
                    {
                        // single path mode
                        PointF point = DateUtils.parsePoint(pathArray[0]);
                        if (point.x != 0)
                        { path1 = new PathValue(point); }
                    }
                    // rect
                    else if (trail.get("rect") != null)
                    {
                        RectF rect = DateUtils.parseRect(trail.getString("rect"));
                        if (rect != null)
                        { path1 = new PathValue(rect); }
                    }

                    if (path1 != null)
                    {
                        trail.put(path1, pathNames[i]);
                        trail.put(new DoubleValue(true), "hasPath");
                    }
                }
			}
		}

		// color
		int color = DateUtils.parseColor(trailsData.getString("color"));
		Paint.Style style = Paint.Style.STROKE;

		strokePaint.setStyle(style);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(color);
		strokePaint.setStrokeWidth(strokeWidth);

		style = Paint.Style.FILL;
		fillPaint.setStyle(style);
		fillPaint.setColor(color);

		// pattern
		color = DateUtils.parseColor(trailsData.getString("patternColor"));
		style = Paint.Style.STROKE;

		patternPaint.setStyle(style);
		patternPaint.setColor(color);
		patternPaint.setStrokeWidth(strokeWidth);

		// to draw patterns
		float max = strokeWidth / 8;
		float step = strokeWidth / 3;
		DashPathEffect mPathEffect = new DashPathEffect(new float[]{max, step}, 1);

		patternPaint.setPathEffect(mPathEffect);

		hideClosedTrails = trailsData.getBoolean("hideClosedTrails");

		// set refresh interval
		DoubleValue defaultRefresh = (DoubleValue)trailsData.get("defaultRefresh");
		refreshIntervalMs = defaultRefresh != null ? (long) (defaultRefresh.value * 1000L) : 1800000L;

		// Forced, so refreshInterval is 0 and the epoch lastFetchTime makes this load at once when
		// a network is available.
		refreshIfStale(true);
	}
}
