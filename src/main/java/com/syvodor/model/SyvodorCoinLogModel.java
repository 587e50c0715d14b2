package com.syvodor.model;

import java.io.Serializable;

/**
 * The Class SyvodorCoinLogModel.
 */
public class SyvodorCoinLogModel implements Serializable
{

    /**
     * Keep this value while field changes stay compatible. Change it when a field's type changes,
     * since stored objects would no longer read back.
     */
    private static final long serialVersionUID = 1L;

    /** The m order no. */
    private String mOrderNo;

    /** The m credit. */
    private int mCredit;

    /** The m debit. */
    private int mDebit;

    /**
     * Only the amount is a double. Credits and debits are whole ints, and no code here ties them
     * to this amount.
     */
    private double mAvailableAmount;

    /** The m is lapsed. */
    private boolean mIsLapsed;

    /** The m lapse date. */
    private String mLapseDate;

    /** The m description. */
    private String mDescription;

    /** The m transaction date. */
    private String mTransactionDate;

    /**
     * Gets the m order no.
     * 
     * @return the m order no
     */
    public String getmOrderNo()
    {
        return mOrderNo;
    }

    /**
     * Sets the m order no.
     * 
     * @param mOrderNo
     *            the new m order no
     */
    public void setmOrderNo(String mOrderNo)
    {
        this.mOrderNo = mOrderNo;
    }

    /**
     * Gets the m credit.
     * 
     * @return the m credit
     */
    public int getmCredit()
    {
        return mCredit;
    }

    /**
     * Sets the m credit.
     * 
     * @param mCredit
     *            the new m credit
     */
    public void setmCredit(int mCredit)
    {
        // Stored as given. A negative value is not rejected.
        this.mCredit = mCredit;
    }

    /**
     * Gets the m debit.
     * 
     * @return the m debit
     */
    public int getmDebit()
    {
        return mDebit;
    }

    /**
     * Sets the m debit.
     * 
     * @param mDebit
     *            the new m debit
     */
    public void setmDebit(int mDebit)
    {
        this.mDebit = mDebit;
    }

    /**
     * Checks if is m is lapsed.
     * 
     * @return true, if is m is lapsed
     */
    public boolean ismIsLapsed()
    {
        // False until it is set.
        return mIsLapsed;
    }

    /**
     * Sets the m is lapsed.
     * 
     * @param mIsLapsed
     *            the new m is lapsed
     */
    public void setmIsLapsed(boolean mIsLapsed)
    {
        this.mIsLapsed = mIsLapsed;
    }

    /**
     * Gets the m lapse date.
     * 
     * @return the m lapse date
     */
    public String getmLapseDate()
    {
        // A raw string that is neither parsed nor checked here, and null until set. The
        // transaction date is handled the same way.
        return mLapseDate;
    }

    /**
     * Sets the m lapse date.
     * 
     * @param mLapseDate
     *            the new m lapse date
     */
    public void setmLapseDate(String mLapseDate)
    {
        this.mLapseDate = mLapseDate;
    }

    /**
     * Gets the m description.
     * 
     * @return the m description
     */
    public String getmDescription()
    {
        return mDescription;
    }

    /**
     * Sets the m description.
     * 
     * @param mDescription
     *            the new m description
     */
    public void setmDescription(String mDescription)
    {
        this.mDescription = mDescription;
    }

    /**
     * Gets the m transaction date.
     * 
     * @return the m transaction date
     */
    public String getmTransactionDate()
    {
        return mTransactionDate;
    }

    /**
     * Sets the m transaction date.
     * 
     * @param mTransactionDate
     *            the new m transaction date
     */
    public void setmTransactionDate(String mTransactionDate)
    {
        this.mTransactionDate = mTransactionDate;
    }

    /**
     * Reads 0.0 until set. As a double it can carry fractions that the int credit and debit
     * cannot.
     */
    public double getmAvailableAmount()
    {
        return mAvailableAmount;
    }

    public void setmAvailableAmount(double availableAmount)
    {
        this.mAvailableAmount = availableAmount;
    }
}
