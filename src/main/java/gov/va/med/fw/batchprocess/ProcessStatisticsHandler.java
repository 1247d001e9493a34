package gov.va.med.fw.batchprocess;

/**
 * Receives the statistics of a batch process run when the run is done, for example to mail them
 * (see ProcessStatisticsMailer).
 */
public interface ProcessStatisticsHandler
{
	/**
	 * Handles the statistics of one finished run.
	 *
	 * @param processStatistics the statistics of the run
	 */
	public void processStatistics(ProcessStatistics processStatistics);
}
