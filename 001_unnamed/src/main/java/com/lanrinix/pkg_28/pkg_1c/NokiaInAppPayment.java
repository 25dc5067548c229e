package com.lanrinix.pkg_28.pkg_1c;

import com.lanrinix.pkg_28.Class_24;
import com.lanrinix.pkg_28.Class_6d;

import javax.microedition.midlet.MIDlet;

public class NokiaInAppPayment
{
    private Class_185 core = null;

    public NokiaInAppPayment(MIDlet midlet)
        throws Class_24
    {
        if(midlet == null)
        {
            throw new Class_24("MIDlet passed as parameter cannot be null", 1);
        } else
        {
            core = new Class_185(midlet);
            return;
        }
    }

    public void setProductIds(String productIdList[])
    {
        if(core != null)
            core.sub_113(productIdList);
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }

    public void queryProducts(String productIdList[])
        throws Class_24
    {
        if(productIdList == null)
            throw new Class_24("productIdList cannot be null or empty", 1);
        if(productIdList.length <= 0)
            throw new Class_24("productIdList cannot be null or empty", 7);
        if(core != null)
            core.sub_173(productIdList);
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }

    public void configure(int splashScreenTime, int purchaseDialogLocation, boolean onPortraitOrientation)
    {
        if(core != null)
            core.sub_2c6(splashScreenTime, purchaseDialogLocation, onPortraitOrientation);
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }

    public void configure(int splashScreenTime, int purchaseDialogLocation)
    {
        configure(splashScreenTime, purchaseDialogLocation, false);
    }

    public boolean isAvailable()
    {
        if(core != null)
        {
            return core.sub_1d5();
        } else
        {
            throw new IllegalStateException("Nokia In-App payment library not initialised");
        }
    }

    public void purchase(String unused, String productId)
    {
        purchaseProduct(productId);
    }

    public void purchaseProduct(String productId)
    {
        if(core != null)
            core.sub_b7(productId);
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }

    public void setListener(Class_6d listener)
        throws Class_24
    {
        if(listener == null)
        {
            throw new Class_24("listener parameter cannot be null");
        } else
        {
            if(core != null)
                core.sub_2d(listener);
            else
                throw new IllegalStateException("Nokia In-App payment library not initialised");
            return;
        }
    }

    public void setResultListener(ResultListener listener)
        throws Class_24
    {
        if(listener == null)
        {
            throw new Class_24("listener parameter cannot be null");
        } else
        {
            if(core != null)
                core.sub_88(listener);
            else
                throw new IllegalStateException("Nokia In-App payment library not initialised");
            return;
        }
    }

    public void dispose()
    {
        if(core != null)
            core.sub_213();
        else
            throw new IllegalStateException("Nokia In-App payment library not initialised");
    }
}
