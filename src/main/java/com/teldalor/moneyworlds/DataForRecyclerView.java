/*
 * Holds one record as eight String fields behind package-private getters and setters, apart from
 * the public setStatus. Fields stay null until set. Amounts and phone numbers are kept as text, so
 * no parsing or range check happens here.
 */
package com.teldalor.moneyworlds;

class DataForRecyclerView {

    private String FirstName;
    private String LastName;
    private String Username;
    private String ApplicationID;
    private String Bank;
    private String Status;
    /**
     * Stored as text exactly as given; callers must convert it themselves if they need arithmetic.
     */
    private String LoanAmount;
    private String MobileNumber;

    String getApplicationID() {
        return ApplicationID;
    }

    String getBank() {
        return Bank;
    }

    String getLoanAmount() {
        return LoanAmount;
    }

    String getMobileNumber() {
        return MobileNumber;
    }

    String getStatus() {
        return Status;
    }

    void setApplicationID(String applicationID) {
        ApplicationID = applicationID;
    }

    void setBank(String bank) {
        Bank = bank;
    }

    void setLoanAmount(String loanAmount) {
        LoanAmount = loanAmount;
    }

    void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public void setStatus(String status) {
        Status = status;
    }

    String getFirstName() {
        return FirstName;
    }

    String getLastName() {
        return LastName;
    }

    String getUsername() {
        return Username;
    }

    void setFirstName(String firstName) {
        FirstName = firstName;
    }

    void setLastName(String lastName) {
        LastName = lastName;
    }

    void setUsername(String username) {
        Username = username;
    }

}
