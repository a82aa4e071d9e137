/*
 * Checked exception carrying the source text and the data type text; no message is passed up, so
 * getMessage returns null.
 */
package error;

public class DataTypeException extends Exception {
	private String sourceText;
	private String dataTypeText; 
	
	public DataTypeException(String sourceText, String dataTypeText){
		this.sourceText = sourceText;
		this.dataTypeText = dataTypeText;
	}
	
	public String getSourceText() {
		return sourceText;
	}
	
	public String getDataTypeText() {
		return dataTypeText;
	}
	
}
