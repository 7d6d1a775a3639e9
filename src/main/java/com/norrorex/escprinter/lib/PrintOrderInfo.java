/*
 * Holds the text and values for one order receipt as plain strings, plus the list of SysDetail
 * line items and two boolean flags. Every field starts with a default, and the date and cashier
 * defaults are worked out once, when the object is built. The constructor sets only the items and
 * three of the amounts. Every other field keeps its default until a setter replaces it. Callers
 * read the values back through the getters, and nothing in the class checks or recomputes them.
 */
package com.norrorex.escprinter.lib;

import com.xr0085.near2.common.bean.SysDetail;
import com.xr0085.near2.common.bean.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PrintOrderInfo
{

    private String pTitle = "附近生活";

    /**
     * The formatter and the date string are instance fields, and Java runs field initializers top
     * to bottom, so both must come before pData, which reads date.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    String date = sdf.format(new Date());
    /**
     * Fixed to the creation day in yyyy-MM-dd form, four-digit year then two-digit month and day,
     * and it does not move forward if the object lives past midnight.
     */
    private String pData = date;
    private String pUnitNo = "a1";


    private String pBusinessNum = "123456";
    /**
     * Read from the UserInfo singleton at construction, so a later change of user does not reach
     * an existing receipt unless setpCashier is called.
     */
    private String pCashier = UserInfo.getInstance().getName();
    //表格第一行标题
    private String pTableItemTitle = "名称    数量*单价    金额";
    /**
     * The constructor and setpItems store the caller's list reference, so later changes the caller
     * makes to that list show up through getpItems.
     */
    private ArrayList<SysDetail> pItems = new ArrayList<>();
    //总计
    private String pAmount = "98.00";
    //应付
    private String pYingFuJinE = "98.00";
    private String pPayMethod = "现金";

    //实收
    private String pShiShouJinE = "98.00";
    //找零
    private String pZhaoLing = "0.00";

    //订单总额
    private String pZongE = "0.00";

    //折扣
    private String pZheKou = "0";

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean isBuda = false;


    private boolean isDestory = false;

    /**
     * Amounts arrive as ready-formatted strings and are kept exactly as given, without parsing or
     * rounding.
     */
    public PrintOrderInfo(ArrayList<SysDetail> pItems, String pAmount, String pYingFuJinE, String pShiShouJinE)
    {
        this.pItems = pItems;
        this.pAmount = pAmount;
        this.pYingFuJinE = pYingFuJinE;
        this.pShiShouJinE = pShiShouJinE;
    }

    public boolean isDestory()
    {
        return isDestory;
    }

    public String getpZongE()
    {
        return pZongE;
    }

    public void setpZongE(String pZongE)
    {
        this.pZongE = pZongE;
    }

    public String getpZheKou()
    {
        return pZheKou;
    }

    public void setpZheKou(String pZheKou)
    {
        this.pZheKou = pZheKou;
    }

    public void setDestory(boolean destory)
    {
        isDestory = destory;
    }

    public String getpTitle()
    {
        return pTitle;
    }

    public void setpTitle(String pTitle)
    {
        this.pTitle = pTitle;
    }

    public String getpData()
    {
        return pData;
    }

    public void setpData(String pData)
    {
        this.pData = pData;
    }

    public String getpUnitNo()
    {
        return pUnitNo;
    }

    public void setpUnitNo(String pUnitNo)
    {
        this.pUnitNo = pUnitNo;
    }

    public String getpBusinessNum()
    {
        return pBusinessNum;
    }

    public void setpBusinessNum(String pBusinessNum)
    {
        this.pBusinessNum = pBusinessNum;
    }

    public boolean isBuda()
    {
        return isBuda;
    }

    public void setBuda(boolean buda)
    {
        isBuda = buda;
    }

    public String getpCashier()
    {
        return pCashier;
    }

    public void setpCashier(String pCashier)
    {
        this.pCashier = pCashier;
    }

    public String getpTableItemTitle()
    {
        return pTableItemTitle;
    }

    public void setpTableItemTitle(String pTableItemTitle)
    {
        this.pTableItemTitle = pTableItemTitle;
    }

    public ArrayList<SysDetail> getpItems()
    {
        // Returns the stored list itself, so changes the caller makes to it also change this
        // receipt's items.
        return pItems;
    }

    public void setpItems(ArrayList<SysDetail> pItems)
    {
        this.pItems = pItems;
    }

    public String getpAmount()
    {
        return pAmount;
    }

    public void setpAmount(String pAmount)
    {
        this.pAmount = pAmount;
    }

    public String getpYingFuJinE()
    {
        return pYingFuJinE;
    }

    public void setpYingFuJinE(String pYingFuJinE)
    {
        this.pYingFuJinE = pYingFuJinE;
    }

    public String getpPayMethod()
    {
        return pPayMethod;
    }

    public void setpPayMethod(String pPayMethod)
    {
        this.pPayMethod = pPayMethod;
    }

    public String getpShiShouJinE()
    {
        return pShiShouJinE;
    }

    public void setpShiShouJinE(String pShiShouJinE)
    {
        this.pShiShouJinE = pShiShouJinE;
    }

    public String getpZhaoLing()
    {
        return pZhaoLing;
    }

    public void setpZhaoLing(String pZhaoLing)
    {
        this.pZhaoLing = pZhaoLing;
    }
}
