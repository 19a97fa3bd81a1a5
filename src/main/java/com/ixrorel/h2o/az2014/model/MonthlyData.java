package com.ixrorel.h2o.az2014.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixrorel.h2o.az2014.system.Utils;
import com.dorvofen.core.PwLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The {@link MonthlyData} class holds an array of monthly horoscope data.
 */
public class MonthlyData implements Parcelable
{
	/**
	 * The monthly horoscopes.
	 */
	@SerializedName("data")
	private List<MonthlyHoroscope> mData;

	/**
	 * Gson fills mData after using this constructor, so mData stays null if the JSON has no "data"
	 * key.
	 */
	public MonthlyData()
	{
	}

	public MonthlyData(Parcel source)
	{
		super();

		// Unparcelling always gives a non-null list, read in the same form writeToParcel writes
		// it.
		mData = new ArrayList<MonthlyHoroscope>();
		source.readList(mData, MonthlyHoroscope.class.getClassLoader());
	}

	/**
	 * Get the monthly horoscope data.
	 * @return the monthly horoscope data.
	 */
	public List<MonthlyHoroscope> getData()
	{
		return mData;
	}

	/**
	 * Set the monthly horoscope data.
	 * @param data the monthly horoscope data.
	 */
	public void setData(List<MonthlyHoroscope> data)
	{
		mData = data;
	}

	@Override
	public String toString()
	{
		return "MonthlyData{"
				+ "mData=" + mData
				+ "}";
	}

	/**
	 * Filter the internal month data for a specific year, based on current month.
	 * @param year the current year.
	 */
	public void filterDataByYearAndSort(final int year)
	{
		// First sort the data by the month number.
		Collections.sort(mData, new Comparator<MonthlyHoroscope>()
		{

			@Override
			public int compare(MonthlyHoroscope month1, MonthlyHoroscope month2)
			{
				return month1.getMonthNumber() < month2.getMonthNumber() ? -1 :
						month1.getMonthNumber() == month2.getMonthNumber() ? 0 : 1;
			}
		});

		// Collections.sort is stable, so sorting by year after sorting by month leaves the list
		// ordered by year, then by month within each year.
		Collections.sort(mData, new Comparator<MonthlyHoroscope>()
		{
			@Override
			public int compare(MonthlyHoroscope lhs, MonthlyHoroscope rhs)
			{
				return yearOf(lhs, year) < yearOf(rhs, year) ? -1 :
						yearOf(lhs, year) == yearOf(rhs, year) ? 0 : 1;
			}
		});

		// Now filter data..
		for (Iterator<MonthlyHoroscope> it = mData.iterator(); it.hasNext();)
		{
			MonthlyHoroscope month = it.next();
			// Falls back to the requested year when the entry's year is missing, empty or not a
			// number.
			int mYear = year;
			int currentMonth = Utils.getCurrentMonth();
			if (month.getYear() != null && !month.getYear().isEmpty())
			{
				try
				{
					mYear = Integer.parseInt(month.getYear());
				}
				catch (NumberFormatException ex)
				{
					PwLog.e(getClass().getSimpleName(), "Error: " + ex.getLocalizedMessage());
				}
			}
			// Calendar constants count from 0 (JANUARY is 0, DECEMBER is 11), while getMonthNumber
			// counts from 1.
			switch (currentMonth)
			{
				// Example for year 2015 in January: December 2014 and January to November 2015
				// stay, and December 2015 is removed.
				case Calendar.JANUARY:
					//-- Remove December last year
					if (month.getMonthNumber() == 12 && mYear != (year - 1))
					{
						it.remove();
					}
					else if (month.getMonthNumber() != 12 && mYear != year)
					{
						it.remove();
					}
					break;
				// Example for year 2015 in December: January 2016 and February to December 2015
				// stay, and January 2015 is removed.
				case Calendar.DECEMBER:
					//-- Remove January next year
					if ((month.getMonthNumber() == 1) && mYear != (year + 1))
					{
						it.remove();
					}
					else if ((month.getMonthNumber() != 1) && mYear != year)
					{
						it.remove();
					}
					break;
				default:
					if (mYear != year)
					{
						it.remove();
					}
					break;
			}
		}

		// Sort by the month number again, keeping December before January.
		Collections.sort(mData, new Comparator<MonthlyHoroscope>()
		{

			// Month 12 goes before month 1 so a December/January pair reads in calendar order
			// across the year boundary. Every other pair goes by month number.
			@Override
			public int compare(MonthlyHoroscope horo1, MonthlyHoroscope horo2)
			{
				return horo1.getMonthNumber() == 12 && horo2.getMonthNumber() == 1 ? -1 :
						horo2.getMonthNumber() == 12 && horo1.getMonthNumber() == 1 ? 1 :
								horo1.getMonthNumber() - horo2.getMonthNumber();
			}
		});
	}

	/**
	 * The entry's year, or the given year when the entry's is missing, empty or not a number.
	 */
	private static int yearOf(MonthlyHoroscope month, int year)
	{
		try
		{
			return Integer.parseInt(month.getYear());
		}
		catch (NumberFormatException ex)
		{
			return year;
		}
	}

	///// Parcelable /////////

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeList(mData);
	}

	public static final Parcelable.Creator<MonthlyData> CREATOR = new Parcelable.Creator<MonthlyData>()
	{
		public MonthlyData createFromParcel(Parcel source)
		{
			return new MonthlyData(source);
		}

		public MonthlyData[] newArray(int size)
		{
			return new MonthlyData[size];
		}
	};
}
