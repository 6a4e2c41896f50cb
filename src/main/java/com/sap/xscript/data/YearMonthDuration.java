/*
 * A duration in whole years and months with a separate sign, which is parsed from and printed as
 * text such as "-P1Y2M". The fields have no setters. Instances come from of, which sets the sign
 * to 0 when both parts are zero, and from parse, which returns null on bad input. Comparison
 * orders by sign first. It then compares normalized copies in which months above 11 are carried
 * into years, so P14M equals P1Y2M. equals and hashCode both follow that normalized form.
 */
package com.sap.xscript.data;

import com.sap.xscript.core.Assert;
import com.sap.xscript.core.CharBuffer;
import com.sap.xscript.core.Ignore;
import com.sap.xscript.core.IntFunction;
import com.sap.xscript.core.PearsonHashing;
import com.sap.xscript.core.StringOperator;

public class YearMonthDuration extends DataValue
{


	/**
	 * Used only by create, which sets all three fields right away.
	 */
	private YearMonthDuration() {

		my_sign=0;
		my_years=0;
		my_months=0;
	}

	public static YearMonthDuration castOptional(final DataValue value) {

		return Any_asNullable_data_YearMonthDuration.cast(value);
	}

	public static YearMonthDuration castRequired(final DataValue value) {

		return Any_as_data_YearMonthDuration.cast(value);
	}

	public static int compare(final YearMonthDuration left, final YearMonthDuration right) {

		return left.compareTo(right);
	}

	public int compareTo(final YearMonthDuration value) {

		// The sign decides first, so any negative duration is less than zero, and zero is less
		// than any positive duration.
		if (my_sign - value.my_sign != 0) return my_sign - value.my_sign;
		final YearMonthDuration left=normalize(), right=value.normalize();
		// Multiplying by the sign reverses the order for negatives. Example: -P2Y against -P1Y
		// gives -1 * (2 - 1) = -1, so -P2Y is smaller.
		if (left.my_years - right.my_years != 0) return my_sign * (left.my_years - right.my_years);
		return my_sign * (left.my_months - right.my_months);
	}

	public static boolean equal(final YearMonthDuration left, final YearMonthDuration right) {

		// Two nulls count as equal. A null and a non-null do not.
		if((left != null) && (right != null)) return left.compareTo(right) != 0 ? false: true;
		else return ((left != null)?1:0) != ((right != null)?1:0) ? false: true;
	}

	@Override
	public boolean equals(final Object other) {

		return (other instanceof YearMonthDuration) && (this.compareTo((YearMonthDuration)other) == 0);
	}

	@Override
	public DataType getDataType() {

		return BasicType.YEAR_MONTH_DURATION;
	}

	public int getMonths() {

		return my_months;
	}

	public int getSign() {

		return my_sign;
	}

	public int getYears() {

		return my_years;
	}

	public boolean greaterEqual(final YearMonthDuration value) {

		return compareTo(value) >= 0;
	}

	public boolean greaterThan(final YearMonthDuration value) {

		return compareTo(value) > 0;
	}

	@Override
	public int hashCode(){

		// The hash is taken over the normalized text, so values that compareTo treats as equal,
		// such as P14M and P1Y2M, get the same hash.
		return PearsonHashing.hashString(this.normalize().toString());
	}

	public boolean lessEqual(final YearMonthDuration value) {

		return compareTo(value) <= 0;
	}

	public boolean lessThan(final YearMonthDuration value) {

		return compareTo(value) < 0;
	}

	public YearMonthDuration normalize()  {

		// Example: 1 year 14 months gives months 14 % 12 = 2 and years 1 + 14 / 12 = 2, which is
		// P2Y2M.
		final int months=my_months%12, years=my_years+my_months/12;

		return YearMonthDuration.of(my_sign, years, months);
	}

	public boolean notEqual(final YearMonthDuration value) {

		return compareTo(value) != 0;
	}

	public static YearMonthDuration of(final int sign, final int years, final int months) {

		Assert.isTrue(sign >= -1 && sign <= 1, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3070:9");
		// A zero duration always gets sign 0, whatever sign was passed, so "-P0M" and "P0M"
		// compare equal.
		final int doubleZero=years == 0 && months == 0 ? 0 : sign;
		Assert.isTrue(years >= 0, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3076:9");
		Assert.isTrue(months >= 0, "/data/home/builduser/xMDP/workspace/NAAS-Mobile-com.sap.odata.core.framework-OD-darwinintel64_ent_indirectshipment-darwinintel64_ent/src/main/xs/data/CalendarTypes.xs:3077:9");

		return create((byte)doubleZero, years, months);
	}

	public static YearMonthDuration parse(final String xsChars) {

		try {
			final DateTimeParser p=DateTimeParser.getInstance("YearMonthDuration", xsChars);
			// A leading '-' gives sign -1. Otherwise the sign is 1.
			final int sign=p.lookingAt('-') ? -1 : 1;
			{
				p.assertNext('P');

			}
			;
			// The first number is years or months, depending on the letter that follows it.
			int monthsOrYears=p.nextNumberP();
			int months,years;
			// "P1Y2M" gives years 1 and months 2. "P1Y" gives months 0. "P5M" goes to the else
			// branch and gives years 0 and months 5.
			if(p.lookingAt('Y'))
			{
				years=monthsOrYears;
				if(p.hasMore())
				{
					months=p.nextNumberP();
					{
						p.assertNext('M');

					}
					;
				}
				else
					months=0;
			}
			else
			{
				months=monthsOrYears;
				years=0;
				p.assertNext('M');
			}
			p.assertDone();
			return of(sign, years, months);
		}
		catch (RuntimeException error) {
			Ignore.valueOf_error(error);
			return null;
		}
	}

	public static boolean static_greaterEqual(final YearMonthDuration left, final YearMonthDuration right) {

		return left.compareTo(right) >= 0;
	}

	public static boolean static_greaterThan(final YearMonthDuration left, final YearMonthDuration right) {

		return left.compareTo(right) > 0;
	}

	public static boolean static_lessEqual(final YearMonthDuration left, final YearMonthDuration right) {

		return left.compareTo(right) <= 0;
	}

	public static boolean static_lessThan(final YearMonthDuration left, final YearMonthDuration right) {

		return left.compareTo(right) < 0;
	}

	public static boolean static_notEqual(final YearMonthDuration left, final YearMonthDuration right) {

		// This is the negation of equal, null handling included.
		if((left != null) && (right != null)) return left.compareTo(right) == 0 ? false: true;
		else return ((left != null)?1:0) == ((right != null)?1:0) ? false: true;
	}

	@Override
	public String toString() {

		CharBuffer fragments=new CharBuffer();
		if(my_sign == -1) fragments.add('-');
		{
			fragments.add('P');

		}
		;
		// A part that is zero is left out. Example: sign -1, years 0 and months 3 print as "-P3M".
		// Values are printed without normalizing, so P14M stays "P14M".
		if(my_years != 0)
		{
			fragments.append(IntFunction.toString(my_years));
			fragments.add('Y');
		}
		if(my_months != 0)
		{
			fragments.append(IntFunction.toString(my_months));
			fragments.add('M');
		}
		final String result=fragments.toString();
		// When both parts are zero the buffer holds only "P" or "-P", and the output becomes
		// "P0M".
		return (StringOperator.equal(result, "P") || StringOperator.equal(result, "-P")) ? "P0M":result;
	}

	private static YearMonthDuration create(final byte sign, final int years, final int months) {

		final YearMonthDuration ymDur=new YearMonthDuration();
		ymDur.my_sign=sign;
		ymDur.my_years=years;
		ymDur.my_months=months;
		return ymDur;
	}

	/**
	 * Set only through create. Values coming from of are -1, 0 or 1, and the two parts are never
	 * negative.
	 */
	private byte my_sign;

	private int my_years;

	private int my_months;


}
