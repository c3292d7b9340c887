/*
 * Holds the remote endpoint addresses the app calls, as string constants split across two hosts.
 * The first host serves pharmacy, service, offer, banner, notification, prescription, survey and
 * side-effect calls. The second host, under its pc path, serves account login, password and
 * sync-session calls, plus a send, status and receive endpoint for each kind of health record.
 * Each value is a literal static final String, so it is a compile-time constant that callers
 * compile in, and classes using a changed value must be rebuilt to pick it up.
 */
package com.alririx.pillmanager.conran.util;

public class URLS {

    /**
     * Private constants such as this one can only be read inside this class, unlike the public
     * ones the rest of the app reads directly.
     */
    private static final String PHARMACIES_OF_SERVICE = "https://www.portal-one.example/getpharmacylist.php";
    private static final String SERVICE_LIST_URL = "https://www.portal-one.example/getservicelist.php";
    /**
     * Holds the same address as the private service-list constant, so both names reach one server
     * script.
     */
    public static final String SEARCH_MyPHARMACYSERVICES_URL = "https://www.portal-one.example/getservicelist.php";
    public static final String MyPHARMACYOFFERS_URL = "https://www.portal-one.example/getpharmacyoffers.php";
    public static final String SEARCH_Mysurgery_GROUP_URL = "https://www.portal-one.example/getsurgerylist.php";
    public static final String SEARCH_PHARMACY_GROUP_URL = "https://www.portal-one.example/getgeneralpharmacylist.php";
    private static final String SEARCH_PHARMACY_URL = "https://www.portal-one.example/getpharmacy.php";
    /**
     * Verify and reset form a pair on the same pharmacy group code.
     */
    public static final String COUPON_CODE_URL = "https://www.portal-one.example/verifypharmacygroupcode.php";
    public static final String RESET_COUPON_CODE_URL = "https://www.portal-one.example/resetpharmacygroupcode.php";
    public static final String PUSHNOTIFICATIONDETAIL_URL = "https://www.portal-one.example/notificationhistory.php";
    public static final String BANNERS_URL = "https://www.portal-one.example/getadvertimages.php";
    /**
     * Its name says pharmacies are chosen by latitude and longitude, which the caller must supply
     * as parameters.
     */
    public static final String PHARMACY_BY_LATLONG_URL = "https://www.portal-one.example/getopenpharmacies.php";
    public static final String FEETBACK_URL = "https://www.portal-one.example/feedback.php";
    public static final String PRESCRIPTION_POST_URL = "https://www.portal-one.example/setprescriptiondata.php";
    public static final String REGISTER_PUSH_NOTIFICATION = "https://www.portal-one.example/registerpushnotification.php";
    public static final String SEARCH_PHARMACY_ADERTISEMENT = "https://www.portal-one.example/getpharmacyadvertisement.php";
    public static final String TERM_AND_CONDITIONS = "https://www.portal-one.example/gettermsconditions.php";
    public static final String SETDEVICEPHARMACYINFO = "https://www.portal-one.example/setdevicepharmacyinfo.php";

    public static final String SETSURVEY = "https://www.portal-one.example/setsurvey.php";
    /**
     * This sync flag status call goes to the first host, while every other Sync_ constant below
     * goes to the second host.
     */
    public static final String Sync_FlagStatus_URL = "https://www.portal-one.example/synchflagstatus.php";
    /**
     * Login validation, session registration and device registration come before the history
     * transfers that follow.
     */
    public static final String Sync_Loginuservalidation = "https://www.sync-two.example/pc/uservalidation.php";
    public static final String Sync_SessionGenrate = "https://www.sync-two.example/pc/registersyncprocess.php";
    /**
     * The general medicine history uses the website, complete and device-apps scripts rather than
     * the send, status and receive naming used by the record groups below.
     */
    public static final String Sync_Medcinehisrotyrecive_URL = "https://www.sync-two.example/pc/syncwebsite.php";
    public static final String Sync_Medcinehisrotystatus_URL = "https://www.sync-two.example/pc/synccomplete.php";
    public static final String Sync_Medcinehisrotysend_URL = "https://www.sync-two.example/pc/syncdeviceapps.php";
    public static final String Sync_RegisterSyncdevicedetails_URL = "https://www.sync-two.example/pc/registersyncdevicedetails.php";

    /**
     * From here each record type has three endpoints: send pushes device data up, status reports
     * on the transfer, and receive pulls server data down.
     */
    public static final String Sync_BloodGlucosehisrotysend_URL = "https://www.sync-two.example/pc/sendbloodglucose.php";
    public static final String Sync_BloodGlucosehisrotystatus_URL = "https://www.sync-two.example/pc/bloodglucosestatus.php";
    public static final String Sync_BloodGlucosehisrotyrecive_URL = "https://www.sync-two.example/pc/receivebloodglucose.php";

    public static final String Sync_BloodPressurehisrotysend_URL = "https://www.sync-two.example/pc/sendbloodpressure.php";
    public static final String Sync_BloodPressurehisrotystatus_URL = "https://www.sync-two.example/pc/bloodpressurestatus.php";
    public static final String Sync_BloodPressurehisrotyrecive_URL = "https://www.sync-two.example/pc/receivebloodpressure.php";

    public static final String Sync_INRhisrotysend_URL = "https://www.sync-two.example/pc/sendinr.php";
    public static final String Sync_INRhisrotystatus_URL = "https://www.sync-two.example/pc/inrstatus.php";
    public static final String Sync_INRhisrotyrecive_URL = "https://www.sync-two.example/pc/receiveinr.php";

    public static final String Sync_Bmihisrotysend_URL = "https://www.sync-two.example/pc/sendbmi.php";
    public static final String Sync_Bmihisrotystatus_URL = "https://www.sync-two.example/pc/bmistatus.php";
    public static final String Sync_Bmihisrotyrecive_URL = "https://www.sync-two.example/pc/receivebmi.php";

    public static final String Sync_Vaccinationshisrotysend_URL = "https://www.sync-two.example/pc/sendvaccinations.php";
    public static final String Sync_Vaccinationshisrotystatus_URL = "https://www.sync-two.example/pc/vaccinationsstatus.php";
    public static final String Sync_Vaccinationshisrotyrecive_URL = "https://www.sync-two.example/pc/receivevaccinations.php";

    public static final String Sync_Reorderhisrotysend_URL = "https://www.sync-two.example/pc/sendreordersync.php";
    /**
     * The status script for reorders is named transaction status, unlike the plain status names of
     * the other record types.
     */
    public static final String Sync_Reorderhisrotystatus_URL = "https://www.sync-two.example/pc/reordertransactionstatus.php";
    public static final String Sync_Reorderhisrotyrecive_URL = "https://www.sync-two.example/pc/receivereordersync.php";

    public static final String Sync_Noteshisrotysend_URL = "https://www.sync-two.example/pc/sendnotes.php";
    public static final String Sync_Noteshisrotystatus_URL = "https://www.sync-two.example/pc/notesstatus.php";
    /**
     * The receive script for notes is spelled differently from the other receive scripts, so the
     * string must stay exactly as the server names it.
     */
    public static final String Sync_Noteshisrotyrecive_URL = "https://www.sync-two.example/pc/recievenotes.php";

    public static final String Sync_ForgotPassword = "https://www.sync-two.example/pc/forgotpassword.php";
    public static final String Sync_CreateAccount = "https://www.sync-two.example/pc/createaccount.php";
    /**
     * Password change goes to an xml-suffixed script, unlike the other two account calls.
     */
    public static final String Sync_ChangePassword = "https://www.sync-two.example/pc/changepasswordxml.php";

    /**
     * The last three constants return to the first host.
     */
    public static final String EPSMESSAGEFROMSERVER = "https://www.portal-one.example/epsmessagefromserver.php";
    public static final String SAVEEECRONICPRESCRIPTION = "https://www.portal-one.example/saveelectronicprescriptionservice.php";
    public static final String ADDSIDEEFFECTCTDATE_URL = "https://www.portal-one.example/addsideeffectsdata.php";

}
