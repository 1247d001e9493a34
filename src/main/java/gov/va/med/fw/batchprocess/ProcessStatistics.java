package gov.va.med.fw.batchprocess;

import java.io.Serializable;

/**
 * The statistics of one run of a batch process: its name, the number of records it went through
 * and the server it ran on. A ProcessStatisticsHandler receives them when the run is done.
 */
public class ProcessStatistics implements Serializable
{
	private static final long serialVersionUID = 4513029648714472911L;

	private String processName;
	/**
	 * Stays 0 until set. Being an int, it cannot hold counts above Integer.MAX_VALUE.
	 */
	private int numberOfTotalRecords;
	private String executedOnServer;

	public String getProcessName()
	{
		return processName;
	}

	public void setProcessName(String processName)
	{
		this.processName = processName;
	}

	public int getNumberOfTotalRecords()
	{
		return numberOfTotalRecords;
	}

	public void setNumberOfTotalRecords(int numberOfTotalRecords)
	{
		this.numberOfTotalRecords = numberOfTotalRecords;
	}

	public String getExecutedOnServer()
	{
		return executedOnServer;
	}

	public void setExecutedOnServer(String executedOnServer)
	{
		this.executedOnServer = executedOnServer;
	}

	/**
	 * The statistics as the text of a mail, one "label: value" line each.
	 */
	public String toFormattedMailString()
	{
		// Lines come in the order name, server, count, not the order of the fields. A field never
		// set prints as the text "null". An unset count prints as 0.
		StringBuilder text = new StringBuilder();
		text.append("Process Name: ").append(processName).append('\n');
		text.append("Executed On Server: ").append(executedOnServer).append('\n');
		text.append("Number Of Total Records: ").append(numberOfTotalRecords).append('\n');
		return text.toString();
	}
}
