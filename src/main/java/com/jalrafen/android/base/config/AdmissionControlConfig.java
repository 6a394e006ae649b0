/*
 * Holds the texts and switches for a slot-based early access flow: a timer, a slot picker and an
 * optional calendar event. The constructor gives every field except cacheDuration a default and
 * creates both nested objects, so a freshly built instance never has null nested settings.
 * SlotOptions carries the picker's texts, and EarlyAccessInfo carries the texts shown once access
 * is granted.
 */
package com.jalrafen.android.base.config;

public class AdmissionControlConfig {

  public String title;
  public String context;
  public boolean enableTimerOnListPage;
  public boolean enableTimerOnPDPLikes;
  public String timerTitle;
  public EarlyAccessInfo earlyAccessInfo;
  public String timerEndTitle;
  public SlotOptions slotOptions;
  public String reserveSlotText;
  public String reserveSlotFailure;
  public String noSlotsAvailable;
  public int buyButtonState;
  public boolean fetchSlot;
  public boolean assignSlot;
  public boolean assignSlotATC;
  public boolean assignSlotATW;
  public boolean addEventToCalender;
  public String eventTitle;
  public String eventDescription;
  /**
   * The constructor leaves this unset, so it stays 0 unless assigned.
   */
  public long cacheDuration;
  public String eventUpdatedMessage;
  public String eventCreatedMessage;
  public String slotMessage;

  /**
   * When an instance is built through this no-arg constructor, as Gson does for classes that have
   * one, any field absent from the input keeps the value set here.
   */
  public AdmissionControlConfig() {
    title = "EORS";
    context = "eors";
    enableTimerOnListPage = true;
    enableTimerOnPDPLikes = true;
    timerTitle = "Complete purchase in";
    timerEndTitle = "Slot ended";
    reserveSlotText = "Fetching an exclusive early access slot for you";
    reserveSlotFailure = "Oops! Failed to assign a slot. Please try again";
    noSlotsAvailable = "No Slots available at the moment!";
    buyButtonState = 0;
    // All four slot switches default to false and have to be turned on explicitly.
    fetchSlot = false;
    assignSlot = false;
    assignSlotATC = false;
    assignSlotATW = false;
    addEventToCalender = true;
    eventTitle = "SHOP EORS";
    eventDescription = "You've won an exclusive early access to the EORS sale. \n Buy before the sale opens for all!";
    eventUpdatedMessage = "Slot updated and SHOP EORS event updated to calendar";
    eventCreatedMessage = "Slot updated SHOP EORS event added in calendar";
    slotMessage = "Slot updated successfully";

    earlyAccessInfo = new EarlyAccessInfo();
    slotOptions = new SlotOptions();
  }

  public static class SlotOptions {

    public String title;
    public String slotFullText;
    public String buttonTitle;
    public String confirmationText;


    public SlotOptions() {
      title = "TIME SLOTS";
      slotFullText = "- TIME SLOT FULL -";
      buttonTitle = "CONFIRM";
      confirmationText = "Time Slot updated";
    }
  }


  public static class EarlyAccessInfo {

    public String imageLogo;
    public String title;
    public String subTitle;
    public String additionalInfo;
    public String buttonTitle;
    public String confirmationText;

    public EarlyAccessInfo() {
      // imageLogo alone defaults to null; every other text in this class has a value.
      imageLogo = null;
      title = "GREAT!";
      subTitle = "You've won an exclusive early access to the EORS sale";
      additionalInfo = "Buy before the sale opens for all!";
      buttonTitle = "I'LL BE THERE";
      confirmationText = "Time Slot selected";
    }
  }
}
