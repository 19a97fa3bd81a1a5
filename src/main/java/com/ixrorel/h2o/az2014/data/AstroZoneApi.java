/*
 * Fetches astrology content from a remote content API and turns the JSON replies into model
 * objects with Gson. The content covers config, signs, tools, calendar days, horoscopes, notes,
 * videos and FAQ. Each fetch builds a JSONObject of query parameters and hands it to
 * getDataFromServer, which signs it into an X-Auth header, URL-encodes it onto the endpoint and
 * reads the reply through the HTTP response cache that getInstance installs once. Several results
 * are kept in static fields shared by all callers. getAppConfig replaces the structure ids that
 * the calendar and horoscope queries send, so queries made before it use the built-in defaults.
 * collateAllSignToolData builds on getSigns and getAllToolItemsForSign to pool gift items across
 * all signs.
 */
package com.ixrorel.h2o.az2014.data;

import android.content.Context;
import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixrorel.h2o.az2014.R;
import com.ixrorel.h2o.az2014.model.AppConfig;
import com.ixrorel.h2o.az2014.model.AppConfigData;
import com.ixrorel.h2o.az2014.model.AppearanceDay;
import com.ixrorel.h2o.az2014.model.AppearanceDays;
import com.ixrorel.h2o.az2014.model.DailyData;
import com.ixrorel.h2o.az2014.model.DailyHoroscope;
import com.ixrorel.h2o.az2014.model.EventDay;
import com.ixrorel.h2o.az2014.model.EventDays;
import com.ixrorel.h2o.az2014.model.MonthlyData;
import com.ixrorel.h2o.az2014.model.Note;
import com.ixrorel.h2o.az2014.model.NoteData;
import com.ixrorel.h2o.az2014.model.QuestionData;
import com.ixrorel.h2o.az2014.model.Sign;
import com.ixrorel.h2o.az2014.model.SignData;
import com.ixrorel.h2o.az2014.model.ToolDataFlat;
import com.ixrorel.h2o.az2014.model.ToolEntry;
import com.ixrorel.h2o.az2014.model.ToolEntryFlat;
import com.ixrorel.h2o.az2014.model.ToolItem;
import com.ixrorel.h2o.az2014.model.ToolItemData;
import com.ixrorel.h2o.az2014.model.Tools;
import com.ixrorel.h2o.az2014.model.ToolsFlatDeserializer;
import com.ixrorel.h2o.az2014.model.Video;
import com.ixrorel.h2o.az2014.model.VideoData;
import com.ixrorel.h2o.az2014.system.AZSystem;
import com.ixrorel.h2o.az2014.system.AppSharedPreferences;
import com.ixrorel.h2o.az2014.system.Utils;
import com.dorvofen.core.PwLog;
import com.dorvofen.core.internal.ServerUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton with a private constructor; callers reach it only through getInstance.
 */
public class AstroZoneApi {

	private static final String TAG = "AstroZoneApi";
	/**
	 * Created on the first getInstance call and reused after that, so the Context given later is
	 * never used again.
	 */
	private static AstroZoneApi mInstance;
	/**
	 * Container id sent as "containerId" in every request; getInstance sets it to
	 * AZSystem.PROD_CONTAINER_ID.
	 */
	private static String mAppKey;
	/**
	 * Base URL, which the astrozone.cms.url system property can override. The endpoint and the
	 * encoded JSON are appended with no separator, so each endpoint string carries its own
	 * trailing '?'.
	 */
	private static final String MaasCMEURL = System.getProperty("astrozone.cms.url", "https://cms-api.dorvofen.com/v1.0/content/");

	/**
	 * Size limit handed to whichever response cache initCache manages to install.
	 */
	private final long mHttpCacheSize = 1 * 1024 * 1024; // 1 MiB
	/**
	 * True only when the fallback library cache was installed; flushCache reads it to choose which
	 * installed cache to flush.
	 */
	private boolean mCompatibilityCache = false;

	/**
	 * Row cap for the calendar-day list queries. getNextAppearanceDate asks for 1 row instead.
	 */
	private final int DAY_QUERY_LIMIT = 100;
	/**
	 * Defaults for the "structureId" query parameter; getAppConfig overwrites both with the
	 * server's values.
	 */
	private int mStuctureIdHoroscopes = 6676;
	private int mStructureIdCalendarDays = 6646;

	/**
	 * Static cache for getSigns. A null or empty list counts as not cached, so an empty server
	 * reply is fetched again on the next call.
	 */
	private static List<Sign> mSigns = null;
	/** The sign list whose gift items collateAllSignToolData has already merged. */
	private static List<Sign> mCollatedSigns = null;
	/**
	 * Static caches. A non-null value is returned without any request, and only resetCachedData
	 * clears mDailies and mMonthlies; the others last for the life of the process.
	 */
	private static AppConfig mAppConfig = null;
	private static Tools mTools = null;
	private static Tools mLifeLoveMore = null;
	/**
	 * Not keyed by sign: after the first successful getDailyHoroscopes call, every sign gets this
	 * same object until resetCachedData runs.
	 */
	private static DailyData mDailies = null;
	private static MonthlyData mMonthlies = null;

	/**
	 * Tool ids. The two gift-idea ids also serve as Sign field names in collateAllSignToolData.
	 */
	public static final String TOOL_ID_CAR_GUIDE = "carGuide";
	public static final String TOOL_ID_MATCHMAKER = "matchMaker";
	public static final String TOOL_ID_QUICKMATCH = "quickMatch";
	public static final String TOOL_ID_SEDUCING_YOUR_MAN = "seducingMan";
	public static final String TOOL_ID_SEDUCING_YOUR_WOMAN = "seducingWoman";
	public static final String TOOL_ID_VACATION_TIPS = "vacationTips";
	public static final String TOOL_ID_GIFT_IDEAS_FOR_HIM = "giftIdeasHim";
	public static final String TOOL_ID_GIFT_IDEAS_FOR_HER = "giftIdeasHer";

	private AstroZoneApi() {
	}

	private void initialize(String appkey) {
		mAppKey = appkey;
	}

	/**
	 * Clears only the daily and monthly horoscope caches; config, signs and tools stay cached.
	 */
	public void resetCachedData()
	{
		mDailies = null;
		mMonthlies = null;
	}
	
	/**
	 * The first call installs the HTTP cache in this Context's cache directory and sets the
	 * container id; later calls return the same instance.
	 */
	public static AstroZoneApi getInstance(Context c) {
		if (mInstance == null) {
			mInstance = new AstroZoneApi();
			mInstance.initCache(c);
			mInstance.initialize(AZSystem.PROD_CONTAINER_ID);
		}

		return mInstance;
	}

	/**
	 * Returns the cached config, or fetches "appConfig?" with only the container id. A null parse,
	 * which is also what an empty reply from getDataFromServer produces, becomes an exception that
	 * is logged and rethrown.
	 */
	public AppConfig getAppConfig() throws Exception {
		AppConfig result;
		if (mAppConfig != null) {
			AZSystem.Log(TAG, "Cached: AppConfig", null);
			result = mAppConfig;
		} else {
			try {

				JSONObject theParamsInJson = new JSONObject();
				theParamsInJson.put("containerId", mAppKey);

				String dataFromServer = getDataFromServer("appConfig?", theParamsInJson);

				Gson gson = new Gson();
				AppConfigData data = gson.fromJson(dataFromServer, AppConfigData.class);

				if (data == null) {
					throw new Exception("getAppConfig: invalid response");
				}
				mAppConfig = data.getAppConfig();
				// Side effect that later calendar and horoscope queries depend on: they send these
				// ids as structureId.
				mStructureIdCalendarDays = mAppConfig.getCalendarStructureId();
				mStuctureIdHoroscopes = mAppConfig.getHoroscopeStructureId();
				result = data.getAppConfig();

			} catch (Exception e) {
				AZSystem.Log(TAG, "getAppConfig", e);
				throw e;
			}
		}
		return result;
	}

	/**
	 * Fetches up to 12 signs in ascending order and then loads the tool items of the saved "SIGN"
	 * setting's sign only. The other signs get theirs from collateAllSignToolData. On any
	 * exception the cache is left untouched and the exception propagates.
	 */
	public List<Sign> getSigns(Context c) throws Exception {
		List<Sign> result;
		if (mSigns != null && mSigns.size() != 0) {
			AZSystem.Log(TAG, "Cached: ", null);
			result = mSigns;
		} else {
			List<Sign> finalList = new ArrayList<Sign>();
			try {

				JSONObject theParamsInJson = new JSONObject();
				theParamsInJson.put("containerId", mAppKey);
				theParamsInJson.put("limit", 12);
				JSONObject sort = new JSONObject();
				sort.put("order", "asc");
				theParamsInJson.put("sort", sort);

				String dataFromServer = getDataFromServer("signs?", theParamsInJson);

				Gson gson = new Gson();
				SignData signData = gson.fromJson(dataFromServer, SignData.class);

				if (signData == null) {
					throw new Exception("getSigns: invalid response");
				}
				finalList = signData.getData();

				// load the tool items only for the user's own sign
				String sunSign = AppSharedPreferences.getSetting(c, "SIGN");
				for (Sign sign : finalList) {
					// If the saved setting is null or matches no sign, equalsIgnoreCase returns
					// false for every sign and no tool items are loaded.
					if (sign.getSunSign().equalsIgnoreCase(sunSign)) {
						getAllToolItemsForSign(sign, c);
						break;
					}
				}
			} catch (Exception e) {
				AZSystem.Log(TAG, "getSigns", e);
				throw e;
			}
			// Reached only when the fetch succeeded, so a failed call never caches a partial list.
			mSigns = finalList;
			result = mSigns;
		}
		return result;
	}

	/**
	 * Two-stage load. One request lists the tool entries, then getToolForId makes one more request
	 * per entry for its items. The result is cached in mTools.
	 */
	public Tools getTools() throws Exception {
		Tools result;
		if (mTools != null) {
			AZSystem.Log(TAG, "Cached: ", null);
			result = mTools;
		} else {
			Tools<ToolEntry> finalList = new Tools<ToolEntry>();
			try {

				JSONObject theParamsInJson = new JSONObject();
				theParamsInJson.put("containerId", mAppKey);

				String dataFromServer = getDataFromServer("tools2015?", theParamsInJson);

				GsonBuilder builder = new GsonBuilder();
				// ToolDataFlat's Tools field is built by ToolsFlatDeserializer, and
				// toToolEntryList then flattens it into entries.
				builder.registerTypeAdapter(Tools.class, new ToolsFlatDeserializer());

				Gson gson = builder.create();
				ToolDataFlat toolData = gson.fromJson(dataFromServer, ToolDataFlat.class);

				if (toolData == null) {
					throw new Exception("getTools: invalid response");
				}

				List<ToolEntryFlat> entries = toolData.getData().toToolEntryList();
				for (ToolEntryFlat entry : entries) {

					String id = entry.getId();
					ToolEntry tool = getToolForId(entry, id, entry.getNumItems());
					// Entries are stored under their tool name, so two entries with the same name
					// meet in finalList.addTool.
					if (tool != null) {
						finalList.addTool(entry.getToolName(), tool);
					}

				}

			} catch (Exception e) {
				AZSystem.Log(TAG, "gettools", e);
				throw e;
			}
			mTools = finalList;
			result = mTools;
		}
		return result;
	}

	/**
	 * Same two-stage flow as getTools against "life_love_more?", cached separately in
	 * mLifeLoveMore.
	 */
	public Tools getLifeLoveMore() throws Exception {
		Tools result;
		if (mLifeLoveMore != null) {
			AZSystem.Log(TAG, "Cached: ", null);
			result = mLifeLoveMore;
		} else {
			Tools<ToolEntry> finalList = new Tools<ToolEntry>();
			try {

				JSONObject theParamsInJson = new JSONObject();
				theParamsInJson.put("containerId", mAppKey);

				String dataFromServer = getDataFromServer("life_love_more?", theParamsInJson);

				GsonBuilder builder = new GsonBuilder();
				builder.registerTypeAdapter(Tools.class, new ToolsFlatDeserializer());

				Gson gson = builder.create();
				ToolDataFlat toolData = gson.fromJson(dataFromServer, ToolDataFlat.class);

				if (toolData == null) {
					throw new Exception("getTools: invalid response");
				}

				List<ToolEntryFlat> entries = toolData.getData().toToolEntryList();
				for (ToolEntryFlat entry : entries) {

					String id = entry.getId();
					ToolEntry tool = getToolForId(entry, id, entry.getNumItems());
					if (tool != null) {
						finalList.addTool(entry.getToolName(), tool);
					}

				}

			} catch (Exception e) {
				AZSystem.Log(TAG, "gettools", e);
				throw e;
			}
			mLifeLoveMore = finalList;
			result = mLifeLoveMore;
		}
		return result;
	}

	/**
	 * Requests "<id>/Items?" with the entry's own item count as the limit. Any failure is only
	 * logged, and the entry comes back without the items set, so one bad tool does not abort
	 * getTools.
	 */
	private ToolEntry getToolForId(ToolEntryFlat entry, String id, int numItems) {
		ToolEntry data = new ToolEntry(entry);
		String endPointForSigns = String.format("%s/Items?", id);
		try {
			JSONObject theParams = new JSONObject();
			theParams.put("containerId", mAppKey);

			JSONObject sort = new JSONObject();
			sort.put("order", "asc");
			theParams.put("limit", numItems);
			theParams.put("sort", sort);

			AZSystem.Log(TAG, theParams.toString(), null);
			AZSystem.Log(TAG, endPointForSigns, null);

			String dataFromServer = getDataFromServer(endPointForSigns, theParams);

			Gson gson = new Gson();
			ToolItemData items = gson.fromJson(dataFromServer, ToolItemData.class);
			data.setItems(items.getData());
		} catch (Exception e) {
			AZSystem.Log(TAG, "getToolForId", e);
		}
		return data;
	}

	/**
	 * Not cached. Returns up to DAY_QUERY_LIMIT important days in ascending date order, starting
	 * one month back so the recent past is included.
	 */
	public ArrayList<EventDay> getImportantDays() throws Exception {

		ArrayList<EventDay> result = new ArrayList<EventDay>();

		try {

			JSONObject theParamsInJson = new JSONObject();
			theParamsInJson.put("containerId", mAppKey);
			theParamsInJson.put("structureId", mStructureIdCalendarDays);

			JSONObject search = new JSONObject();
			// The lower bound is whatever date string Utils.getDateWithMonthOffset(-1) produces,
			// compared by the server's greaterThanOrEqual operator.
			search.put("date:greaterThanOrEqual", Utils.getDateWithMonthOffset(-1));
			theParamsInJson.put("search", search);

			JSONObject sort = new JSONObject();
			sort.put("date", "asc");
			theParamsInJson.put("sort", sort);

			theParamsInJson.put("limit", DAY_QUERY_LIMIT);

			String dataFromServer = getDataFromServer("importantDays?", theParamsInJson);

			Gson gson = new Gson();
			Type listType = new TypeToken<EventDays>() {
			}.getType();
			EventDays calendarDays = gson.fromJson(dataFromServer, listType);

			if (calendarDays == null) {
				throw new Exception("getImportantDays: invalid response");
			}

			result = calendarDays.getCalendarDays();
		} catch (Exception e) {
			AZSystem.Log(TAG, "getImportantDays", e);
			throw e;
		}

		return result;
	}

	/**
	 * Same window, order and limit as getImportantDays, narrowed by "signs:in" to a one-element
	 * array holding the given sign.
	 */
	public ArrayList<EventDay> getLuckyDays(String currentSign) throws Exception {

		ArrayList<EventDay> result = new ArrayList<EventDay>();

		try {

			JSONObject theParamsInJson = new JSONObject();
			theParamsInJson.put("containerId", mAppKey);
			theParamsInJson.put("structureId", mStructureIdCalendarDays);

			JSONObject search = new JSONObject();
			search.put("date:greaterThanOrEqual", Utils.getDateWithMonthOffset(-1));
			JSONArray signArray = new JSONArray();
			signArray.put(currentSign);
			search.put("signs:in", signArray);
			theParamsInJson.put("search", search);
			theParamsInJson.put("limit", DAY_QUERY_LIMIT);

			JSONObject sort = new JSONObject();
			sort.put("date", "asc");
			theParamsInJson.put("sort", sort);

			String dataFromServer = getDataFromServer("luckyDays?", theParamsInJson);

			Gson gson = new Gson();
			Type listType = new TypeToken<EventDays>() {
			}.getType();
			EventDays calendarDays = gson.fromJson(dataFromServer, listType);

			if (calendarDays == null) {
				throw new Exception("getLuckyDays: invalid response");
			}
			result = calendarDays.getCalendarDays();
		} catch (Exception e) {
			AZSystem.Log(TAG, "getLuckyDays", e);
			throw e;
		}

		return result;
	}

	/**
	 * Same query shape as getImportantDays against "appearanceDays?"; the result is not cached.
	 */
	public ArrayList<AppearanceDay> getAppearanceDays() throws Exception {
		ArrayList<AppearanceDay> result = new ArrayList<AppearanceDay>();

		try {

			JSONObject theParamsInJson = new JSONObject();
			theParamsInJson.put("containerId", mAppKey);
			theParamsInJson.put("structureId", mStructureIdCalendarDays);

			JSONObject search = new JSONObject();
			search.put("date:greaterThanOrEqual", Utils.getDateWithMonthOffset(-1));
			theParamsInJson.put("search", search);

			JSONObject sort = new JSONObject();
			sort.put("date", "asc");
			theParamsInJson.put("sort", sort);
			theParamsInJson.put("limit", DAY_QUERY_LIMIT);

			String dataFromServer = getDataFromServer("appearanceDays?", theParamsInJson);

			Gson gson = new Gson();
			Type listType = new TypeToken<AppearanceDays>() {
			}.getType();
			AppearanceDays calendarDays = gson.fromJson(dataFromServer, listType);

			if (calendarDays == null) {
				throw new Exception("getAppearanceDays: invalid response");
			}

			result = calendarDays.getCalendarDays();
		} catch (Exception e) {
			AZSystem.Log(TAG, "getAppearanceDays", e);
			throw e;
		}

		return result;
	}

	/**
	 * Asks for one row dated today or later in ascending order, so the earliest upcoming
	 * appearance comes first. Returns null when there is none.
	 */
	public AppearanceDay getNextAppearanceDate() throws Exception {
		AppearanceDay result = null;

		try {
			JSONObject theParamsInJson = new JSONObject();
			theParamsInJson.put("containerId", mAppKey);
			theParamsInJson.put("structureId", mStructureIdCalendarDays);

			JSONObject search = new JSONObject();
			String date = Utils.getDateString(0);
			search.put("date:greaterThanOrEqual", date);

			theParamsInJson.put("search", search);
			theParamsInJson.put("limit", 1);

			JSONObject sort = new JSONObject();
			sort.put("date", "asc");
			theParamsInJson.put("sort", sort);

			String dataFromServer = getDataFromServer("appearanceDays?", theParamsInJson);

			Gson gson = new Gson();
			Type listType = new TypeToken<AppearanceDays>() {
			}.getType();
			AppearanceDays calendarDays = gson.fromJson(dataFromServer, listType);

			if (calendarDays != null && calendarDays.getCalendarDays() != null
					&& calendarDays.getCalendarDays().size() != 0) {
				result = calendarDays.getCalendarDays().get(0);
			}
		} catch (Exception e) {
			AZSystem.Log(TAG, "getNextAppearanceDate", e);
			throw e;
		}
		return result;
	}

	/**
	 * Fetches at most three daily horoscopes between getDateString(-2) and getDateString(1), both
	 * bounds exclusive. Only the date and this sign's long and short texts are requested. A short
	 * reply is padded to three entries, one each for offsets -1, 0 and 1.
	 */
	public DailyData getDailyHoroscopes(Sign sign) throws Exception {
		DailyData result;

		if (mDailies != null) {
			AZSystem.Log(TAG, "Cached: ", null);
			result = mDailies;
		} else {

			DailyData dailies = new DailyData();
			try {
				JSONObject theParams = new JSONObject();
				theParams.put("containerId", mAppKey);
				theParams.put("structureId", mStuctureIdHoroscopes);

				JSONObject search = new JSONObject();

				search.put("date:lessThan", Utils.getDateString(1));
				search.put("date:greaterThan", Utils.getDateString(-2));

				theParams.put("search", search);

				JSONObject sort = new JSONObject();
				sort.put("date", "asc");
				theParams.put("sort", sort);
				theParams.put("limit", 3);

				JSONObject inc = new JSONObject();
				JSONArray incArray = new JSONArray();

				// For a sign "Aries" the included fields become "date", "ariesLong" and
				// "ariesShort", so the reply carries only this sign's texts.
				String sunSign = sign.getSunSign().toLowerCase();
				incArray.put("date");
				String longString = String.format("%sLong", sunSign);
				incArray.put(longString);
				String shortString = String.format("%sShort", sunSign);
				incArray.put(shortString);
				inc.put("include", incArray);
				theParams.put("filter", inc);

				AZSystem.Log(TAG, theParams.toString(), null);
				AZSystem.Log(TAG, "dailyHoroscopes?", null);

				String dataFromServer = getDataFromServer("dailyHoroscopes?", theParams);

				Gson gson = new Gson();
				dailies = gson.fromJson(dataFromServer, DailyData.class);

				if (dailies == null) {
					throw new Exception("getDailyHoroscopes: invalid response");
				}
				// Walks offsets -1..1 with j pointing at the next unused reply entry. Example:
				// only today's entry comes back. At -1 the dates differ, so a placeholder goes in.
				// At 0 they match, the entry is added and j becomes 1. At 1, j equals the size, so
				// another placeholder goes in.
				if (dailies.getData().size() < 3) {
					List<DailyHoroscope> trueDailies = new ArrayList<DailyHoroscope>(
							3);
					int j = 0;
					for (int i = -1; i < 2; i++) {
						String date = Utils.getDateString(i);
						if (j < dailies.getData().size()) {
							DailyHoroscope day = dailies.getData().get(j);
							// Reply dates are compared in "EEEE, LLLL dd" form, so the raw date
							// string is reformatted before the case-insensitive match.
							if (!day.getDate().equalsIgnoreCase(
									Utils.getSimpleDateFormat(date, "EEEE, LLLL dd"))) {
								// no horoscope for this date, insert a placeholder
								DailyHoroscope placeHolder = new DailyHoroscope(Parcel.obtain());
								placeHolder.setDate(date);
								trueDailies.add(placeHolder);
							} else {
								// data matched a date, so no need to recreate
								// daily;
								trueDailies.add(day);
								j++;
							}
						} else {
							DailyHoroscope placeHolder = new DailyHoroscope(Parcel.obtain());
							placeHolder.setDate(date);
							trueDailies.add(placeHolder);
						}
					}
					dailies.setData(trueDailies);
				}
				// Cached only after parsing and padding succeed; a thrown exception leaves
				// mDailies null.
				mDailies = dailies;
			} catch (Exception e) {
				AZSystem.Log(TAG, "getDailyHoroscopes", e);
				throw e;
			}

			result = mDailies;

		}
		return result;
	}

	/**
	 * Always fetches, even when mMonthlies is set, and overwrites the cache. It searches for last,
	 * this or next month and asks only for the month, monthNumber, year and this sign's field.
	 */
	public MonthlyData getMonthlyHoroscopes(Sign sign) throws Exception {
		MonthlyData monthlies = new MonthlyData();
		try {
			JSONObject theParams = new JSONObject();
			theParams.put("containerId", mAppKey);
			theParams.put("structureId", mStuctureIdHoroscopes);

			String lastMonth = Utils.getMonthString(-1);
			String thisMonth = Utils.getMonthString(0);
			String nextMonth = Utils.getMonthString(1);

			JSONObject or = new JSONObject();
			JSONArray allThree = new JSONArray();

			JSONObject lastm = new JSONObject();
			lastm.put("month", lastMonth);

			JSONObject thism = new JSONObject();
			thism.put("month", thisMonth);

			JSONObject nextm = new JSONObject();
			nextm.put("month", nextMonth);

			allThree.put(lastm);
			allThree.put(thism);
			allThree.put(nextm);

			// ":or" over three {"month": ...} objects matches any of the three month strings.
			or.put(":or", allThree);

			JSONObject inc = new JSONObject();
			JSONArray incArray = new JSONArray();

			String sunSign = sign.getSunSign().toLowerCase();
			incArray.put("month");
			incArray.put("monthNumber");
			incArray.put("year");
			incArray.put(sunSign);
			inc.put("include", incArray);
			theParams.put("filter", inc);

			theParams.put("search", or);

			AZSystem.Log(TAG, theParams.toString(), null);
			AZSystem.Log(TAG, "monthlyHoroscopes?", null);

			String dataFromServer = getDataFromServer("monthlyHoroscopes?", theParams);

			Gson gson = new Gson();
			monthlies = gson.fromJson(dataFromServer, MonthlyData.class);

			if (monthlies == null) {
				throw new Exception("getMonthlyHoroscopes: invalid response");
			}
			// The reply is narrowed through filterDataByYearAndSort with the current year before
			// it is cached and returned.
			monthlies.filterDataByYearAndSort(Utils.getCurrentYear());
			mMonthlies = monthlies;
		} catch (Exception e) {
			AZSystem.Log(TAG, "getMonthlyHoroscopes", e);
			throw e;
		}
		return mMonthlies;

	}

	/**
	 * For each field name listed in the toolItemFieldMap array resource, fetches that field's
	 * items when the sign reports a nonzero count and holds no data yet. Fields already loaded are
	 * skipped, so repeated calls do not request them again.
	 */
	public void getAllToolItemsForSign(Sign sign, Context c) {
		HashMap<String, String> myMap = Utils.parseStringArray(c, R.array.toolItemFieldMap);
		for (Map.Entry<String, String> entry : myMap.entrySet()) {
			String fieldName = entry.getValue();
			int count = sign.getFieldCount(fieldName);
			// A zero count means the sign has nothing under this field, so no request is made.
			if (count == 0) {

			} else {
				if (sign.getSecondaryInfo(fieldName) == null) {
					ToolItemData tid = getToolItemForSign(fieldName, sign);
					sign.setSecondaryInfo(fieldName, tid);
				}
			}

		}
	}

	/**
	 * Loads every sign's tool items, then pools each sign's single gift item per gift field and
	 * gives the whole pool to every sign. The first run can cost up to one request per field for
	 * each of the 12 signs. The done-check reads the user's sign from AZSystem.getSign(), not from
	 * this list.
	 */
	public void collateAllSignToolData(Context context) {

		List<Sign> signs;
		try {
			signs = getSigns(context);
		} catch (Exception e) {
			AZSystem.Log(TAG, "collateAllSignToolData: couldn't get signs", e);
			return;
		}

		// getAllToolItemsForSign skips fields that are already loaded, so the user's sign loaded
		// by getSigns is not fetched twice.
		for (Sign sign : signs) {
			getAllToolItemsForSign(sign, context);
		}

		// One pool per gift field name, in sign order.
		HashMap<String, ArrayList<ToolItem>> mapOfEverything = new HashMap<String, ArrayList<ToolItem>>();
		String[] fieldNameArray = { TOOL_ID_GIFT_IDEAS_FOR_HIM, TOOL_ID_GIFT_IDEAS_FOR_HER };
		// check to see if everything has been collated yet
		ToolItemData himData = AZSystem.getSign().getSecondaryInfo(TOOL_ID_GIFT_IDEAS_FOR_HIM);
		// Twelve items for the user's sign, or this same sign list merged before, means an earlier
		// run already merged one item per sign, so the merge is not repeated. No data here also
		// stops the merge.
		if (himData == null || himData.getData() == null || himData.getData().size() == 12 || signs == mCollatedSigns) // already
																// collated,
																// bail out
			return;

		// first, go through signs and gather all of the tool items into groups
		// 1. gather each category into an arraylist
		for (Sign sign : signs) {
			for (String fieldName : fieldNameArray) {
				ArrayList<ToolItem> theList;
				if (mapOfEverything.containsKey(fieldName)) {
					theList = mapOfEverything.get(fieldName);
				} else {
					theList = new ArrayList<ToolItem>();
				}
				ToolItemData tid = sign.getSecondaryInfo(fieldName);
				// Only signs with exactly one item feed the pool. Signs with no data, zero or several
				// items add nothing, so the pool can hold fewer than twelve.
				if (tid != null && tid.getData() != null && tid.getData().size() == 1) // there should only be one
												// entry,
					// we want to grab the first one (and stuff it in the pot)
					theList.add(tid.getData().get(0));
				// Putting the same list back is harmless after the first sign; it only creates the
				// entry on the first pass.
				mapOfEverything.put(fieldName, theList);
			}

		}

		// next, go through all of the signs and set the items to everything in
		// the pot
		for (Sign sign : signs) {
			for (Map.Entry<String, ArrayList<ToolItem>> entry : mapOfEverything.entrySet()) {
				// After this every sign's gift fields hold the whole pool instead of its own
				// single item. That is the state the check above detects.
				sign.setSecondaryInfo(entry.getKey(), new ToolItemData(entry.getValue()));
			}
		}
		// getSigns returns the same cached list object, so the identity check above matches on
		// later calls until that list is replaced.
		mCollatedSigns = signs;

	}

	/**
	 * Requests "/<signId>/<field>?" with a limit of 12. Failures are logged and the empty
	 * ToolItemData is returned. An empty reply makes Gson return null, which the caller stores,
	 * and getAllToolItemsForSign then tries that field again next time.
	 */
	private ToolItemData getToolItemForSign(String toolFieldName, Sign sign) {
		ToolItemData data = new ToolItemData();
		String endPointForSigns = String.format("/%s/%s?", sign.getId(), toolFieldName);
		try {
			JSONObject theParams = new JSONObject();
			theParams.put("containerId", mAppKey);

			JSONObject sort = new JSONObject();
			sort.put("order", "asc");
			theParams.put("limit", 12);
			theParams.put("sort", sort);

			AZSystem.Log(TAG, theParams.toString(), null);
			AZSystem.Log(TAG, endPointForSigns, null);

			String dataFromServer = getDataFromServer(endPointForSigns, theParams);

			Gson gson = new Gson();
			data = gson.fromJson(dataFromServer, ToolItemData.class);
		} catch (Exception e) {
			AZSystem.Log(TAG, "getToolItemForSign", e);
		}
		return data;
	}

	/**
	 * Asks for two notes newest first and returns the first, or null when the reply holds none.
	 * Request failures are rethrown.
	 */
	public Note getMostRecentNoteFromSusan() throws Exception {
		NoteData data = new NoteData();
		
		Note note = null;
		try {
			JSONObject theParams = new JSONObject();
			theParams.put("containerId", mAppKey);

			JSONObject sort = new JSONObject();
			sort.put("date", "desc");
			theParams.put("limit", 2);
			theParams.put("sort", sort);

			AZSystem.Log(TAG, theParams.toString(), null);
			AZSystem.Log(TAG, "notes?", null);

			String dataFromServer = getDataFromServer("notes?", theParams);

			Gson gson = new Gson();
			data = gson.fromJson(dataFromServer, NoteData.class);
			
		} catch (Exception e) {
			AZSystem.Log(TAG, "getMostRecentNoteFromSusan", e);
			throw e;
		}
		
		if (data != null && data.getData() != null && data.getData().size() > 0)
		{
			note = data.getData().get(0);
		}
		return note;
	}


	/**
	 * Never throws. Returns null when the request fails or the reply has no data, otherwise the
	 * parsed list.
	 */
	public List<Video> getVideos() {
		VideoData data;
		List<Video> list = null;
		try {
			JSONObject theParams = new JSONObject();
			theParams.put("containerId", mAppKey);

			JSONObject sort = new JSONObject();
			sort.put("order", "asc");
			theParams.put("sort", sort);

			AZSystem.Log(TAG, theParams.toString(), null);
			AZSystem.Log(TAG, "videos?", null);

			String dataFromServer = getDataFromServer("videos?", theParams);

			Gson gson = new Gson();
			data = gson.fromJson(dataFromServer, VideoData.class);
		} catch (Exception e) {
			AZSystem.Log(TAG, "getVideos: ", e);
			return list;
		}
		if (data != null && data.getData() != null) {
			list = data.getData();
		}
		return list;
	}

	/**
	 * Never throws. A failure returns the initial empty QuestionData, but an empty reply parses to
	 * null, and that null is returned.
	 */
	public QuestionData getFaqQuestions() {
		QuestionData data = new QuestionData();
		try {
			JSONObject theParams = new JSONObject();
			theParams.put("containerId", mAppKey);

			JSONObject sort = new JSONObject();
			sort.put("order", "asc");
			theParams.put("sort", sort);

			AZSystem.Log(TAG, theParams.toString(), null);
			AZSystem.Log(TAG, "FAQ?", null);

			String dataFromServer = getDataFromServer("FAQ?", theParams);

			Gson gson = new Gson();
			data = gson.fromJson(dataFromServer, QuestionData.class);
		} catch (Exception e) {
			AZSystem.Log(TAG, "getFaqQuestions", e);
		}
		return data;
	}

	/**
	 * Signs the same params.toString() that constructGetUrl encodes. The params must not change
	 * between the two calls, or the header and the URL disagree.
	 */
	public String getXAuthHeader(JSONObject jsonObject) {
		String jsonObjectToString = jsonObject.toString();
		return ServerUtilities.getAuthenticationHeader("GET", jsonObjectToString);
	}

	/**
	 * Sets GET and the JSON and X-Auth headers. Setting Accept-Encoding explicitly stops
	 * HttpURLConnection from adding its own gzip request.
	 */
	public HttpURLConnection addHeaderstoGetRequest(String xAuth, HttpURLConnection urlConnection) {
		try {
			// GET is also HttpURLConnection's default, so ignoring this exception still leaves a
			// GET request.
			urlConnection.setRequestMethod("GET");
		} catch (ProtocolException e) {
			// ignored, the connection keeps its default method
		}
		urlConnection.setRequestProperty("Accept", "application/json");
		urlConnection.setRequestProperty("X-Auth", xAuth);
		urlConnection.setRequestProperty("Accept-Encoding", "");
		urlConnection.setRequestProperty("Content-Type", "application/json-encrypted");

		return urlConnection;
	}

	/**
	 * The whole JSON object becomes the query string, with no parameter name. Example: "signs?"
	 * with {"containerId":"x"} gives base + "signs?%7B%22containerId%22%3A%22x%22%7D". If encoding
	 * fails, the URL has no parameters at all.
	 */
	public String constructGetUrl(String endpoint, JSONObject params) {

		String constructedUrl = MaasCMEURL + endpoint;
		String encodedParams = "";
		try {

			encodedParams = URLEncoder.encode(params.toString(), "utf-8");

		} catch (UnsupportedEncodingException e) {
			AZSystem.Log(TAG, "constructGetUrl", e);
		} catch (Exception e) {
			AZSystem.Log(TAG, "constructGetUrl", e);
		}

		constructedUrl = constructedUrl + encodedParams;
		AZSystem.Log(TAG, "Constructed Request URL: " + constructedUrl, null);

		return constructedUrl;
	}

	/**
	 * Reads the stream line by line with the platform default charset and joins the lines with no
	 * separators. Any read error returns null, and whatever was already read is dropped.
	 */
	public String getJsonResponseFromServer(InputStream inputStream) {
		String dataFromServer = null;
		try {
			InputStream is = new BufferedInputStream(inputStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String read = null;
			StringBuilder sb = new StringBuilder();

			// Dropping the line breaks keeps the JSON's meaning, because raw newlines can only sit
			// between JSON tokens.
			while ((read = br.readLine()) != null) {
				sb.append(read);
			}
			dataFromServer = sb.toString();
		} catch (Exception e) {
			PwLog.e(TAG, "Error: " + e.getLocalizedMessage());
		}

		return dataFromServer;
	}

	/**
	 * Shared by every fetch. URL and I/O errors return an empty string, which Gson parses to null.
	 * The callers that check for null turn that into their "invalid response" exception.
	 */
	public String getDataFromServer(String endPoint, JSONObject theParamsInJson) {

		String xAuthHeader = getXAuthHeader(theParamsInJson);
		String constructedUrl = constructGetUrl(endPoint, theParamsInJson);

		HttpURLConnection theUrlConnection = null;
		String dataFromServer = "";
		try {
			theUrlConnection = (HttpURLConnection) new URL(constructedUrl).openConnection();
			theUrlConnection = addHeaderstoGetRequest(xAuthHeader, theUrlConnection);
			// max-stale of 86400 seconds lets the response cache serve an entry up to one day past
			// its expiry.
			theUrlConnection.addRequestProperty("Cache-Control", "max-stale=" + 60 * 60 * 24);
			// Needed for the response cache that initCache installed to be consulted at all.
			theUrlConnection.setUseCaches(true);
			InputStream inputStream = theUrlConnection.getInputStream();
			dataFromServer = getJsonResponseFromServer(inputStream);
		} catch (MalformedURLException e) {
			return dataFromServer;
		} catch (IOException e) {
			return dataFromServer;
		} finally {
			// Runs on every path, including the early returns in the catch blocks.
			theUrlConnection.disconnect();
		}

		return dataFromServer;

	}

	/**
	 * Installs a response cache of mHttpCacheSize in "<cacheDir>/http". The platform
	 * HttpResponseCache is tried first through reflection, and the library cache is the fallback.
	 * Each outcome is recorded in mCompatibilityCache.
	 */
	@SuppressWarnings("unchecked")
	private void initCache(Context c) {
		File httpCacheDir = new File(c.getCacheDir(), "http");
		try {
			// android.net.http.HttpResponseCache is available on Android 4.x
			// devices.
			// By calling HttpResponseCache.install via reflection, we get
			// rid of having to conditionally check the Android OS verison and
			// allowing this app to run on previous versions of Android
			@SuppressWarnings("rawtypes")
			Class httpResponseCacheClass = Class.forName("android.net.http.HttpResponseCache");
			@SuppressWarnings("rawtypes")
			Class[] parameterTypes = new Class[] { File.class, long.class };
			Method installMethod = httpResponseCacheClass.getMethod("install", parameterTypes);
			// install is static, so it is invoked with a null receiver.
			installMethod.invoke(null, httpCacheDir, mHttpCacheSize);
			mCompatibilityCache = false;
		} catch (Exception httpResponseCacheNotAvailable) {
			AZSystem.Log(
					"initCache",
					"android.net.http.HttpResponseCache not available, probably because we're running on a pre-ICS version of Android. Using com.integralblue.httpresponsecache.HttpHttpResponseCache.",
					httpResponseCacheNotAvailable);
			try {
				// Reached only when the reflective platform install threw. If this also fails,
				// requests run with no response cache.
				com.integralblue.httpresponsecache.HttpResponseCache.install(httpCacheDir, mHttpCacheSize);
				mCompatibilityCache = true;
			} catch (Exception e) {
				AZSystem.Log("initCache", "Failed to set up com.integralblue.httpresponsecache.HttpResponseCache", e);
			}
		}
	}

	/**
	 * Flushes buffered entries of whichever cache initCache recorded as installed. A null
	 * getInstalled() result means nothing is installed, and nothing is flushed.
	 */
	public void flushCache() {
		if (mCompatibilityCache) {
			com.integralblue.httpresponsecache.HttpResponseCache cache = com.integralblue.httpresponsecache.HttpResponseCache
					.getInstalled();
			if (cache != null) {
				cache.flush();
			}
		} else {
			android.net.http.HttpResponseCache cache = android.net.http.HttpResponseCache.getInstalled();
			if (cache != null) {
				cache.flush();
			}
		}
	}
}
