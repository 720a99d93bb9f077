/*
 * Holds a priority and eight strings, set once by the constructor and read back through getters
 * that turn a null field into an empty string.
 */
package me.misaza.massrp;

public class RPProcess {
	/**
	 * These empty defaults are always overwritten by the constructor, so a field still ends up
	 * null whenever a null argument is passed.
	 */
	private String process = "";
	private String id = "";
	private int priority = 0;
	private String details = "";
	private String text = "";
	private String bigimage = "";
	private String smallimage = "";
	private String bigtext = "";
	private String smalltext = "";
	
	public RPProcess(String process, String id, int priority, String details, String text, String bigimage, String smallimage, String bigtext, String smalltext) {
		this.process = process;
		this.id = id;
		this.priority = priority;
		this.details = details;
		this.text = text;
		this.bigimage = bigimage;
		this.smallimage = smallimage;
		this.bigtext = bigtext;
		this.smalltext = smalltext;
	}
	
	/**
	 * Priority is an int, so unlike the string getters it needs no null fallback.
	 */
	public int getPriority() {
		return priority;
	}
	
	/**
	 * Example: built with process null, this returns "", so callers can call string methods on the
	 * result without a null check.
	 */
	public String getProcessName() {
		if (process != null) {
			return process;
		}
		return "";
	}
	
    public String getId() {
    	if (id != null) {
    		return id;
    	}
    	return "";
    }
    
    public String getDetails() {
    	if (details != null) {
    		return details;
    	}
    	return "";
    }
    
    public String getText() {
    	if (text != null) {
    		return text;
    	}
    	return "";
    }
    
    public String getBigImage() {
    	if (bigimage != null) {
    		return bigimage;
    	}
    	return "";
    }
    
    public String getSmallImage() {
    	if (smallimage != null) {
    		return smallimage;
    	}
    	return "";
    }
    
    public String getBigText() {
    	if (bigtext != null) {
    		return bigtext;
    	}
    	return "";
    }
    
    public String getSmallText() {
    	if (smalltext != null) {
    		return smalltext;
    	}
    	return "";
    }
}
