package com.teldalor.moneyworlds;

/**
 * Holds the endpoint base and the JSON key names shared by the activities. Each key method returns a
 * fixed string, so changing one changes what the server receives or what is read back; the base
 * can be pointed at another server with the system property moneyworlds.url.
 */
class SimpleDemoClass {

    //to link url to server
    String SimpleUrl(){ return System.getProperty("moneyworlds.url", "https://www.api-host.example/newapp/?f="); }
    //to login user
    String Auth(){return "auth";}

    //for login prefs
    String ApplicationId(){ return "ApplicationId"; }
    /**
     * Key strings are returned exactly as written. Their spelling and case must match the server's
     * field names.
     */
    String UserName(){ return "UserName"; }
    String LoanProfile(){ return "LoanProfile"; }
    String Bank(){ return "Bank"; }
    String DateOfJoining(){ return "DateOfJoining"; }
    String GTOTAL(){ return "GTOTAL"; }

    //to fetch notifications
    String FetchNotification(){ return "FetchNotification"; }
    String Note(){ return "Note"; }

    //to fetch staff details
    String GetUserFoData(){ return "GetUserFoData"; }
    String eLogUser(){ return "eLogUser"; }

    //upload loan
    String UploadLoanFile(){ return "UploadLoanFile"; }
    String PindCode(){ return "PindCode"; }
    String LoanAmount(){ return "LoanAmount"; }
    String PurposeOfLoan(){ return "PurposeOfLoan"; }
    String Name(){ return "Name"; }
    String MobileNumber(){ return "MobileNumber"; }

    //to create user
    String Email(){ return "Email"; }
    String Mobile(){ return "Mobile"; }
    String FirstName(){ return "FirstName"; }
    String LastName(){ return "LastName"; }
    String City(){ return "City"; }
    String State(){ return "State"; }
    String PinCode(){ return "PinCode"; }
    String Password(){ return "Password"; }
    String ReferredBy(){ return "ReferredBy"; }

    //to fetch userlist
    String FetchUserList(){ return "FetchUserList"; }
    String Status(){ return "Status"; }

    //to fetch LOAN USER LIST
    String FetchLoanList(){ return "FetchLoanList"; }

    String CompanyName(){ return "CompanyName"; }
    String WorkTiming(){ return "WorkTiming"; }
    String BusinessName(){ return "BusinessName"; }
    String BusinessAddress(){ return "BusinessAddress"; }
    String BusinessLandmark(){ return "BusinessLandmark"; }
    String OrganizationType(){ return "OrganizationType"; }
    String CompanyAddress(){ return "CompanyAddress"; }
    String CompanyLandmark(){ return "CompanyLandmark"; }
    String StdCode(){ return "StdCode"; }
    String CompanyLandlineMobile(){ return "CompanyLandlineMobile"; }

    String MaritalStatus(){ return "MaritalStatus"; }
    String NatureOfBusiness(){ return "NatureOfBusiness"; }
    String MotherName(){ return "MotherName"; }
    String Qualification(){ return "Qualification"; }
    String HouseRent(){ return "HouseRent"; }
    String LandMArk(){ return "LandMArk"; }

    String Reference1Address(){ return "Reference1Address"; }
    String Reference2Address(){ return "Reference2Address"; }
    String Reference1Name(){ return "Reference1Name"; }
    String Reference2Name(){ return "Reference2Name"; }
    String Reference2Mobile(){ return "Reference2Mobile"; }
    String Reference1Mobile(){ return "Reference1Mobile"; }
    String Reference1Relation(){ return "Reference1Relation"; }
    String Reference2Relation(){ return "Reference2Relation"; }
    String Address(){ return "Address"; }
}
