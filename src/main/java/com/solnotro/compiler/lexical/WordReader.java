/*
 * Turns script bytes into a doubly linked list of Word tokens behind an empty Unknown sentinel,
 * which read returns. All readers share the cursor probe: read calls them in a fixed order on each
 * pass, and each appends a Word after end and advances probe only when it recognises something at
 * the cursor, while loadTab and skipDoc count newlines in nowLine for token line numbers. loadId
 * runs only when nothing else moved probe, and if it also fails the byte is reported as
 * unresolved.
 */
package com.solnotro.compiler.lexical;

import com.solnotro.compiler.open.ProgramException;

/**最基本的词法分析器*/
public class WordReader {
	
	/**
	 * Space, tab, CR and LF count as whitespace.
	 */
	public static final byte[] TAB={' ','\t','\r','\n'};
	public static final byte[] SEPARATOR={',',';','{','}','(',')'};
	/**
	 * loadKey takes the longest entry matching at the cursor, so >= becomes one token rather than
	 * > followed by =.
	 */
	public static final String[] OPERATOR=new String[]{
				"+","-","*","/","=","!",".","&","|","%",">","<","==",">=",
				"<=","!=","&&","||","++","--",".","+=","-=","*=","/="};
	public static final String[] KEY=new String[]{"while","if","break","return","continue","class","else"};
	
	private byte[] script;
	private Word head;
	
	private int probe=0;//当前指针下标
	/**
	 * Tail of the token list; every reader appends after it, and loadNumber checks its type to
	 * decide whether '-' is a sign.
	 */
	private Word end;
	private int nowLine=1;
	
	public WordReader(String script){
		this.script=script.getBytes();
		// The sentinel has type Unknown, so a '-' at the very start of the script is read as part
		// of a number.
		head=new Word(null,Word.Type.Unknown,null,null,0);
		end=head;
	}
	
	/**词法分析*/
	public Word read() throws Exception{
		probe=0;
		int i;
		while(probe<script.length){
			i=probe;
			skipDoc();//需要排除的注释行
			loadByte();//读取字节常量
			loadNumber();//读取数字常量
			loadKey(KEY,Word.Type.Key);//读取关键字
			loadKey(OPERATOR,Word.Type.Operator);//读取操作符
			loadSeparator();//读取分割符
			loadString();//读取字符串
			loadTab();//跳过空白字符
			loadBoolean();//读取布尔值
			if(i==probe) loadId();//读取标识符
			// Reached only when every reader, loadId included, left probe unmoved, as on a '[' or
			// '#', which no reader accepts.
			if(i==probe) throw new ProgramException("Cannot resolve symbol '"+(char)script[probe]+"' in line "+nowLine);
		}
		return head;
	}
	
	/**读取数字*/
	private void loadNumber(){
		if(script==null||script.length==0||probe>=script.length) return;
		int i=probe;
		// A leading '-' belongs to the literal unless it follows an operand or ')', where it is
		// subtraction. A '-' followed by a space or letter produces nothing here and falls to the
		// operator reader.
		if(script[i]=='-'&&(end.type==Word.Type.Unknown||end.type==Word.Type.Operator||end.type==Word.Type.Key||
				(end.type==Word.Type.Separator&&!end.getWordString().equals(")")))) i++;
		while(i<script.length&&script[i]>='0'&&script[i]<='9')
			i++;
		if(i==probe) return;
		if(i==script.length){
			if(script[script.length-1]>='0'&&script[script.length-1]<='9'){
				end=new Word(createString(script,probe,i-probe),Word.Type.Number,end,null,nowLine);
				probe=i;
			}
		}else if(script[i]=='.'){
			i++;
			while(i<script.length&&script[i]>='0'&&script[i]<='9')
				i++;
			if(i==script.length){
				if(script[script.length-1]>='0'&&script[script.length-1]<='9'){
					end=new Word(createString(script,probe,i-probe),Word.Type.Number,end,null,nowLine);
					probe=i;
				}else{
					// Input ending in a dot, like 12., keeps only 12 and leaves probe on the dot
					// so it is read next as an operator.
					end=new Word(createString(script,probe,i-probe-1),Word.Type.Number,end,null,nowLine);
					probe=i-1;
				}
			}else{
				// More input follows the fraction here, so 3.14; yields 3.14 with probe left on
				// the ;.
				end=new Word(createString(script,probe,i-probe),Word.Type.Number,end,null,nowLine);
				probe=i;
			}
		}else if(script[i-1]>='0'&&script[i-1]<='9'){
			end=new Word(createString(script,probe,i-probe),Word.Type.Number,end,null,nowLine);
			probe=i;
		}
	}
	
	/**读取分割符*/
	private void loadSeparator(){
		if(script==null||script.length==0||probe>=script.length) return;
		if(hasByte(SEPARATOR,script[probe])){
			end=new Word(createString(script, probe, 1),Word.Type.Separator,end,null,nowLine);
			probe++;
		}
	}
	
	/**跳过空白字符*/
	private void loadTab(){
		if(script==null||script.length==0||probe>=script.length) return;
		if(script[probe]=='\n') nowLine++;
		if(hasByte(TAB, script[probe])) probe++;
	}
	
	/**读取字符串*/
	private void loadString() throws Exception{
		if(script==null||script.length==0||probe>=script.length||script[probe]!='\"') return;
		int i=probe+1;
		while(i<script.length&&script[i]!='\"'){
			// A backslash makes the scan skip the next byte, so \" does not end the string.
			if(script[i]=='\\') i++;
			i++;
		}
		if(i>=script.length) throw new ProgramException("missing \".");
		byte[] string=createString(script,probe+1,i-probe-1).getBytes();
		int drops=0;
		boolean[] drop=new boolean[string.length];
		for(int j=0;j<string.length;j++){
			if(string[j]=='\\'){//使转义字符生效
				// The backslash is marked and later dropped, and drops counts them to size str;
				// the 4 bytes a\nb become 3.
				drop[j]=true;
				j++;
				drops++;
				// Reading string[j] is in range because the scan above never lets the content end
				// with an unpaired backslash; for \\ the second backslash is kept as a literal.
				switch (string[j]) {
				case '\'':
					string[j]='\'';
					break;
				case '\"':
					string[j]='\"';
					break;
				case '0':
					string[j]=0;
					break;
				case 'n':
					string[j]='\n';
					break;
				case '\\':
					break;
				default:
					throw new ProgramException("unknown escape character '\\"+(char)string[j]+"'");
				}
			}
		}
		byte[] str=new byte[string.length-drops];
		for(int j=0,g=0;j<string.length;j++){
			if(!drop[j]) str[g++]=string[j];
		}
		end=new Word(new String(str),Word.Type.String,end,null,nowLine);
		probe=i+1;
	}
	
	/**读取字节*/
	private void loadByte() throws Exception{
		if(script==null||script.length==0||probe>=script.length||script[probe]!='\'') return;
		int i=probe+1;
		while(i<script.length&&script[i]!='\''){
			if(script[i]=='\\') i++;
			i++;
		}
		if(i==script.length) throw new ProgramException("missing back quote.");
		// i-probe counts the opening quote plus the content: 2 means one byte like 'a', 3 must be
		// an escape like '\n', and empty or longer contents are rejected.
		if(i-probe>3||i-probe==1) throw new ProgramException("'"+createString(script,probe+1,i-probe-1)+"' is not a byte");
		if(i-probe==3&&script[probe+1]!='\\') throw new ProgramException("'"+createString(script,probe+1,i-probe-1)+"' is not a byte");
		// The escape is not translated here, so '\n' yields the two-character text \n.
		end=new Word(createString(script,probe+1,i-probe-1),Word.Type.Byte,end,null,nowLine);
		probe=i+1;
	}
	
	/**读取关键字*/
	private void loadKey(String[] words,Word.Type type){
		if(script==null||script.length==0||probe>=script.length) return;
		int i;
		int max=0;
		int max_length=0;
		for(int j=0;j<words.length;j++){
			i=0;
			byte[] val=words[j].getBytes();
			while(i<val.length){
				if(probe+i<script.length&&val[i]==script[probe+i])
					i++;
				else
					break;
			}
			// The strict comparison keeps the earliest entry when two entries of equal length
			// match.
			if(i==val.length&&val.length>max_length){
				max=j;
				max_length=val.length;
			}
		}
		// A keyword followed by an identifier byte is the start of a longer identifier.
		if(max_length!=0&&!(type==Word.Type.Key&&isIdByte(probe+max_length))){
			end=new Word(createString(script,probe,words[max].length()),type,end,null,nowLine);
			probe+=words[max].length();
		}
	}
	
	/**跳过注释*/
	private void skipDoc(){
		if(script==null||script.length==0||probe>=script.length) return;
		int start=probe;
		// A '/' as the last byte cannot open a comment and is left for the operator reader.
		if(script[probe]=='/'&&probe!=script.length-1){
			if(script[probe+1]=='/'){
				probe=nextStringPosition(new byte[]{'\n'});
				if(probe==-1){
					probe=script.length;
				}else{
					probe++;
				}
			}else if(script[probe+1]=='*'){
				probe+=2;
				probe=nextStringPosition(new byte[]{'*','/'});
				if(probe==-1){
					probe=script.length;
				}else{
					probe+=2;
				}				
			}
		}
		// Newlines inside a comment, and the one ending a line comment, still count as lines.
		for(int j=start;j<probe;j++) if(script[j]=='\n') nowLine++;
	}
	
	/**读取标识符*/
	private void loadId(){
		// Identifiers must start with a letter or underscore; digits are allowed only after the
		// first byte, via isIdByte.
		if(script==null||script.length==0||probe>=script.length||
			!(script[probe]=='_'||(script[probe]>='a'&&script[probe]<='z')||
			  (script[probe]>='A'&&script[probe]<='Z'))) return;
		int i=probe+1;
		while(isIdByte(i)){
			i++;
		}
		end=new Word(createString(script, probe, i-probe),Word.Type.Id,end,null,nowLine);
		probe=i;
	}
	
	/**判断下标处是否为标识符中的字节*/
	private boolean isIdByte(int index){
		return index<script.length&&(script[index]=='_'||(script[index]>='a'&&script[index]<='z')||
				(script[index]>='A'&&script[index]<='Z')||(script[index]>='0'&&script[index]<='9'));
	}
	
	/**读取布尔值*/
	private void loadBoolean() throws Exception{
		if(script==null||script.length==0||probe>=script.length) return;
		// The identifier-byte check leaves words like trueValue for loadId; the two literals are
		// checked in turn from the updated probe.
		if(startWith(script,probe,"true".getBytes())&&!isIdByte(probe+4)){
			end=new Word("true",Word.Type.Boolean,end,null,nowLine);
			probe+=4;
		}
		if(startWith(script,probe,"false".getBytes())&&!isIdByte(probe+5)){
			end=new Word("false",Word.Type.Boolean,end,null,nowLine);
			probe+=5;
		}
	}
	
	/**从字节数组中尽量取指定长度的字符串*/
	private static String createString(byte[] script,int offset,int word_length){
		// A zero length returns an empty string, which covers the empty literal "".
		if(word_length<=0) return "";
		byte[] bytes=new byte[word_length];
		for(int i=0;i<word_length;i++)
			bytes[i]=script[offset+i];
		return new String(bytes);
	}
	
	/**判断一个字节是否存在于字节数组中*/
	private static boolean hasByte(byte[] tabs,byte data){
		if(tabs==null) return false;
		for(int j=0;j<tabs.length;j++){
			if(tabs[j]==data){
				return true;
			}
		}
		return false;
	}
	
	/**判断指定数组从下标位置开始是否以指定数据开始*/
	private static boolean startWith(byte[] bytes,int offset,byte[] data){
		if(bytes==null||data==null||bytes.length<data.length+offset) return false;
		int i=0;
		while(i<data.length){
			if(bytes[i+offset]==data[i])
				i++;
			else
				return false;
		}
		return true;
	}
	
	/**取从当前下标开始的查询的指定数据的下一指定数据组的开始位置*/
	private int nextStringPosition(byte[] data){
		int matched=0;
		for(int i=probe;i<script.length;i++){
			if(data[matched]==script[i]){
				matched++;
				if(matched==data.length)
					return i-matched+1;
			}else{
				// A byte that fails the match may still begin it, so '**/' ends a comment.
				matched=data[0]==script[i]?1:0;
			}
		}
		// Without a match callers move probe to the script end, so an unclosed comment consumes
		// the rest of the script.
		return -1;
	}
}
