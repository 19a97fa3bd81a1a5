package com.ixrorel.h2o.az2014.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import com.google.gson.annotations.SerializedName;
import com.ixrorel.h2o.az2014.system.AZSystem;

import java.lang.reflect.Field;

/**
 * The {@link MonthlyHoroscope} class holds one months' horoscope information.
 */
public class MonthlyHoroscope extends Horoscope
{
	/**
	 * The month corresponding to the month data.
	 * (ie. "August").
	 */
	@SerializedName("month")
	private String mMonth;

	/**
	 * The number corresponding to the month (1 to 12).
	 * (ie. 8 for August as January is 1).
	 */
	@SerializedName("monthNumber")
	private int mMonthNumber;

	/**
	 * The year of this monthly data (i.e. "2014").
	 */
	@SerializedName("year")
	private String mYear;

	@SerializedName("aries")
	private String mAries;

	@SerializedName("taurus")
	private String mTaurus;

	@SerializedName("pisces")
	private String mPisces;

	@SerializedName("virgo")
	private String mVirgo;

	@SerializedName("libra")
	private String mLibra;

	@SerializedName("cancer")
	private String mCancer;

	@SerializedName("leo")
	private String mLeo;

	@SerializedName("scorpio")
	private String mScorpio;

	@SerializedName("gemini")
	private String mGemini;

	@SerializedName("capricorn")
	private String mCapricorn;

	@SerializedName("aquarius")
	private String mAquarius;

	@SerializedName("sagittarius")
	private String mSagittarius;

	/**
	 * Reads in exactly the order writeToParcel writes, after the Horoscope part. A new field must
	 * be added to both in the same position.
	 */
	public MonthlyHoroscope(Parcel source)
	{
		super(source);

		mMonth = source.readString();
		mMonthNumber = source.readInt();
		mYear = source.readString();

		mAries = source.readString();
		mTaurus = source.readString();
		mPisces = source.readString();
		mVirgo = source.readString();
		mLibra = source.readString();
		mCancer = source.readString();
		mLeo = source.readString();
		mScorpio = source.readString();
		mGemini = source.readString();
		mCapricorn = source.readString();
		mAquarius = source.readString();
		mSagittarius = source.readString();
	}

	/**
	 * Get the month corresponding to this data.
	 * @return the month corresponding to this data.
	 */
	public String getMonth()
	{
		return mMonth;
	}

	/**
	 * Set the month corresponding to this data.
	 * @param month the month corresponding to this data.
	 */
	public void setMonth(String month)
	{
		mMonth = month;
	}

	/**
	 * Get the month number corresponding to this data.
	 * @return the month number corresponding to this data.
	 */
	public int getMonthNumber()
	{
		return mMonthNumber;
	}

	/**
	 * Set the month number corresponding to this data.
	 * @param monthNumber the month number corresponding to this data.
	 */
	public void setMonthNumber(int monthNumber)
	{
		mMonthNumber = monthNumber;
	}

	/**
	 * Get the year of this monthly data.
	 * @return the year of this monthly data.
	 */
	public String getYear()
	{
		return mYear;
	}

	/**
	 * Set the year of this monthly data.
	 * @param year the year of this monthly data.
	 */
	public void setYear(String year)
	{
		mYear = year;
	}

	/**
	 * Get the horoscope string for a corresponding sign.
	 * @param sign the sun sign corresponding to the horoscope desired.
	 */
	public String getHoroscope(String sign)
	{
		try
		{
			// The sign must be capitalised as in the field name: "Aries" maps to mAries, while
			// "aries" finds no field.
			sign = String.format("m%s", sign);
			// getDeclaredField sees only fields declared on the runtime class, so it would not
			// find these fields on a subclass instance.
			Field f = getClass().getDeclaredField(sign);
			f.setAccessible(true);
			// Returns null when the matching field holds null.
			return (String)(f.get(this));
		}
		catch (NoSuchFieldException nsfe)
		{
			AZSystem.Log("MonthlyHoroscope", "NoSuchFieldException", nsfe);
		}
		catch (IllegalAccessException iae)
		{
			AZSystem.Log("MonthlyHoroscope", "IllegalAccessException", iae);
		}

		// A lookup failure is logged and gives an empty string instead of an exception.
		return "";
	}
	/**
	 * Get the Spanned horoscope string for a corresponding sign.
	 * @param sign the sun sign corresponding to the horoscope desired.
	 */
	public Spanned getHoroscopeSpanned(String sign)
	{
		// An unknown sign reaches Html.fromHtml as the empty string from getHoroscope, and so does
		// a sign with no text.
		String horoscope = getHoroscope(sign);
		return Html.fromHtml(horoscope != null ? horoscope : "");
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder("MonthlyHoroscope{");
		sb.append("mMonth=").append(mMonth);
		sb.append(", mMonthNumber=").append(mMonthNumber);
		sb.append(", mYear=").append(mYear);
		sb.append(", mAries=").append(mAries);
		sb.append(", mTaurus=").append(mTaurus);
		sb.append(", mPisces=").append(mPisces);
		sb.append(", mVirgo=").append(mVirgo);
		sb.append(", mLibra=").append(mLibra);
		sb.append(", mCancer=").append(mCancer);
		sb.append(", mLeo=").append(mLeo);
		sb.append(", mScorpio=").append(mScorpio);
		sb.append(", mGemini=").append(mGemini);
		sb.append(", mCapricorn=").append(mCapricorn);
		sb.append(", mAquarius=").append(mAquarius);
		sb.append(", mSagittarius=").append(mSagittarius);
		sb.append('}');
		sb.append(", ").append(super.toString());
		return sb.toString();
	}

	/**
	 * The superclass data goes first, matching the order the Parcel constructor reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeString(mMonth);
		dest.writeInt(mMonthNumber);
		dest.writeString(mYear);

		dest.writeString(mAries);
		dest.writeString(mTaurus);
		dest.writeString(mPisces);
		dest.writeString(mVirgo);
		dest.writeString(mLibra);
		dest.writeString(mCancer);
		dest.writeString(mLeo);
		dest.writeString(mScorpio);
		dest.writeString(mGemini);
		dest.writeString(mCapricorn);
		dest.writeString(mAquarius);
		dest.writeString(mSagittarius);
	}

	public static final Parcelable.Creator<MonthlyHoroscope> CREATOR = new Parcelable.Creator<MonthlyHoroscope>()
	{
		public MonthlyHoroscope createFromParcel(Parcel source)
		{
			return new MonthlyHoroscope(source);
		}

		public MonthlyHoroscope[] newArray(int size)
		{
			return new MonthlyHoroscope[size];
		}
	};
}
