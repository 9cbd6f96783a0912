/*
 * Wraps one JDBC connection taken from a ConnectionProvider and offers a fluent way to build and
 * run SQL. createSQL stores a statement and turns its :name placeholders into ?. The setParameter
 * overloads fill a 0-based positional map. executeUpdate or executeQuery then binds and runs the
 * statement, records it with its parameters in a history list, and clears the pending state. The
 * list, unlist, result, unresult and last helpers either take a ResultSet or run the pending query
 * themselves, and map rows to maps, beans or column values. Transaction and savepoint calls pass
 * through to the connection and do nothing once it is null, while getId keeps per-table counters
 * under a row lock and applyLimit rewrites queries for paging by database genre.
 */
package fire;

import fire.connection.ConnectionProvider;

import grapes.Grapes;
import grapes.bean.Beans;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FireAccess {
	private static Logger logger= LoggerFactory.getLogger(FireAccess.class);
	/**
	 * Key under which each history entry stores the executed SQL text; CONFIG_SQL_PRAM is the key
	 * for its positional parameter map.
	 */
	public static String CONFIG_SQL_NAME="SQL";	
	public static String CONFIG_SQL_PRAM="Prams";
	/**
	 * Token that createSQL and every execute method replace with the provider's table prefix
	 * before anything else, so it is never taken as a named parameter.
	 */
	public static String CONFIG_PREFIX=":prefix";
	/**
	 * Copied from the provider in the constructor; when true, SQL text and parameters are logged
	 * at debug level before execution.
	 */
	private boolean logSql;
	private Connection connection;
	private Convert convert;
	/**
	 * One map per executed statement, holding the SQL and its parameters; it grows for the life of
	 * the instance and getSQLParameters returns this same list.
	 */
	private List<Map<String, Object>> sqlHistory;
	/**
	 * Pending statement between createSQL and an execute call, already with ? in place of named
	 * placeholders; null when nothing is pending.
	 */
	private String sql;
	/**
	 * Positional values keyed 0, 1, 2 and so on; execution binds key i to JDBC index i+1.
	 */
	private Map<Integer,Object> params;
	/**
	 * Values set under a non-numeric name, kept until execution, when setParameter(Map) matches
	 * them to placeholder positions.
	 */
	private Map<Object,Object> namedParams;
	/**
	 * Lookbehind match for a run of word characters right after a colon, so in :userId the match
	 * is userId without the colon.
	 */
	private String paramNamePattern="(?<=:)\\w+";
	/**
	 * Placeholder names in the order they appear in the pending SQL; a name used twice appears
	 * twice.
	 */
	private List<String> paramNames;
	private ConnectionProvider connectionProvider=null;
	/**
	 * Set to false by applyLimit for genres it cannot rewrite, which makes the execute methods
	 * page with setMaxRows and cursor moves instead; reset to true after each query.
	 */
	private boolean pagingSupported=true;
	/**
	 * firstRow and maxRows apply to the next query only and are reset after it runs.
	 */
	private Integer firstRow=0;
	private Integer maxRows;
		
	
	/**
	 * With a null provider every field stays null, and with a null connection convert and
	 * sqlHistory stay null, so the SQL methods cannot be used in either case. Otherwise the
	 * database product name from the metadata sets the genre that applyLimit switches on.
	 */
	public FireAccess(ConnectionProvider provider)throws SQLException {
		if(provider==null){
			logger.debug("ConnectionProvider is null.");
			return;
		}
		connectionProvider=provider;
		connection=provider.getConnection();
		logSql=provider.isLogSQL();
		if(connection==null){
			logger.debug("Connection is null.");
			return;
		}
		convert=new Convert();
		DatabaseMetaData metadata=connection.getMetaData();
		convert.setGenre(metadata.getDatabaseProductName());
		convert.setSeparator(provider.getSeparator());
		convert.setTablePrefix(provider.getTablePrefix());
		sqlHistory=new ArrayList<Map<String,Object>>();
		logger.debug(new StringBuilder("Open FireAccess")
		.append("[").append(provider.getName()).append("]")
		.toString());
	}

	// get convert
	public Convert getConvert(){
		// Null when the constructor got no provider or no connection, or after close.
		return convert;
	}
	
	// get Connection
	public Connection getConnection(){
		// Reopens from the provider when the field is null, for example after close; only
		// executeUpdate(String) reaches the connection through here, while the other execution
		// methods read the field directly.
		if(connection!=null){
			return connection;
		}
		try {
			connection=connectionProvider.getConnection();
		} catch (SQLException e) {
			throw new FireException(e);
		}
		return connection;
	}
	
	//get sql parameters list
	public List<Map<String, Object>> getSQLParameters() {
		return sqlHistory;
	}
	
	// start transaction (autocommit off)
	public FireAccess begin()throws FireException{
		// Turning auto-commit off starts the transaction; isBegin reports it, and commit() ends it
		// by turning auto-commit back on.
		setAutoCommit(false);
		return this;
	}
	
	// confirm transaction
	public boolean isBegin() throws FireException{
		try {
			// Auto-commit off is taken as an open transaction.
			return connection.getAutoCommit()?false:true;
		} catch (SQLException e) {
			throw new FireException(e);
		}
	}
	
	// commit
	public void commit(boolean b)throws FireException{
		// With b false, auto-commit stays off after the commit, so later statements join a new
		// unit of work without another begin.
		try {
			if(connection!=null){
				connection.commit();
			}
			if(b){
				setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}
	}
	public void commit()throws FireException{
		commit(true);
	}
	
	// set readonly
	public void setReadOnly(boolean readOnly)throws FireException{
		try {
			if(connection!=null){
				connection.setReadOnly(readOnly);
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}
	}
	
	//set SavePoint
	public Savepoint setSavepoint()throws FireException{
		// Returns null when there is no connection; both overloads follow this rule.
		Savepoint sp=null;
		try {
			if(connection!=null){
				sp=connection.setSavepoint();
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}
		return sp;
	}
	public Savepoint setSavepoint(String name)throws FireException{
		Savepoint sp=null;
		try {
			if(connection!=null){
				sp=connection.setSavepoint(name);
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}
		return sp;
	}
	
	// rollback
	public void rollback(Savepoint sp)throws FireException{
		try {
			if(connection!=null){
				connection.rollback(sp);
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}
	}
	
	public void releaseSavepoint(Savepoint sp)throws FireException{
		try {
			if(connection!=null){
				connection.releaseSavepoint(sp);
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}
	}
	
	public void rollback()throws FireException{
		try {
			if(connection!=null){
				connection.rollback();
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}
	}
	
	// close Connection
	public void close()throws FireException{
		// Clearing convert and sqlHistory means SQL building and execution cannot be used on this
		// instance after close, even if getConnection later reopens a connection. A failing close
		// is logged, not thrown, and the field is nulled regardless.
		convert=null;
		sqlHistory=null;
		try {
			if(connection!=null){
				connection.close();
				logger.debug(new StringBuilder("Close FireAccess")
				.append("[").append(connectionProvider.getName()).append("]")
				.toString());
			}
		} catch (SQLException e) {
			logger.error(e.getMessage(),e);
		}
		connection=null;
	}
	
	// clean connectionProvider
	public void clean()throws FireException{
		// Closes this connection first, then the provider itself, so the provider is not usable
		// afterwards.
		close();
		connectionProvider.close();
	}
	
	// check Connection
	public boolean isClose()throws FireException{
		// A missing connection and an error while checking both count as closed.
		if(connection!=null){
			try {
				return connection.isClosed();
			} catch (SQLException e) {
				logger.error(e.getMessage(),e);
				return true;
			}
		}else{
			return true;
		}
	}
	
	//Thread.sleep
	public void sleep(Integer millis){
		// An empty argument waits 1000 ms. An interrupt is printed and the thread's interrupt
		// flag is set again.
		if(Grapes.isEmpty(millis)){
			millis=1000;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}
	
	public void sleep(){
		sleep(null);
	}
	
	// autocommit 
	public void setAutoCommit(boolean mode)throws FireException{
		try {
			if(connection!=null){
				connection.setAutoCommit(mode);
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}
	}
		
	// get id from idTable
	public String getId(String idTable, String table) throws FireException{

		// Returns the next number for table from a counter table with columns id and name, using
		// MySQL-style backtick quoting. The counter row is read with for update inside the
		// transaction opened by begin, so concurrent callers wait on the lock, and commit() then
		// restores auto-commit. On any failure the work is rolled back, auto-commit is restored
		// and the error is rethrown, with runtime exceptions passed on as they are.
		Long id= new Long(0L);
		// The counter row is keyed by the separator-converted table name, not by the raw argument.
		String name=convert.separator(table);
		try {
			try {
				Object obj = null;
				begin();
				// step 1 :select id and lock
				ResultSet set=createSQL(new StringBuilder()
				.append("select `id` from `").append(convert.getTable(idTable))
				.append("` where `name`=:name for update")
				.toString()
				).setParameter("name", name)
				.executeQuery();
				// step 2 :update id
				if(set.next()){
					// Existing counter: a stored id of 41 is updated to 42, and 42 is returned.
					id=set.getLong("id");
					id++;
					createSQL(new StringBuilder()
					.append("update `").append(convert.getTable(idTable))
					.append("` set `id`=:id where `name`=:name")
					.toString()
					).setParameter("id", id).setParameter("name", name).executeUpdate();
				}else{
				// step 1- :select max id				
					obj=createSQL(new StringBuilder()
					.append("select max(convert(`").append(convert.getKey())
					.append("`, unsigned)) from `").append(convert.getTable(table)).append("`")
					.toString()
					).unresult();
					// step 2- :if max id is null, select rows
					if(obj==null){
						obj=createSQL(new StringBuilder()
						.append("select count(*) from `")
						.append(convert.getTable(table)).append("`")
						.toString()
						).unresult();
					}
					// step 2 :get id
					if(obj!=null){
						// The seed is the highest key value read as unsigned or, when that is
						// null, the row count. An empty table gives a count of 0 and so a first id
						// of 1; a table with keys up to 17 starts at 18.
						id=new Long(obj.toString());
					}
					// step 3: insert id		
					id++;
					createSQL(new StringBuilder()
					.append("insert into `").append(convert.getTable(idTable))
					.append("` (`id`, `name`)values(:id, :name)")
					.toString()
					).setParameter("id", id).setParameter("name", name).executeUpdate();
				}
				// Closing the result set also closes its statement, because executeQuery set
				// closeOnCompletion.
				set.close();
				// step 4: submit
				commit();
			} catch (SQLException e) {
				// Rolled back here, then the outer catch receives the FireException thrown below,
				// rolls back again and restores auto-commit.
				rollback();
				logger.error(e.getMessage(),e);
				throw new FireException(e);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			rollback();
			setAutoCommit(true);
			if(e instanceof RuntimeException){
				throw (RuntimeException)e;
			}
			throw new FireException(e.getMessage());
		}
		return id.toString();
	}
	
	public String getId(String table) throws FireException{
		// Uses a counter table named id.
		return getId("id",table);
	}
	
	// prepare sql
	public FireAccess createSQL(String sql) throws FireException{
		// A statement still pending from an earlier createSQL is dropped with only a debug
		// message, together with its parameters.
		if(Grapes.isNotEmpty(this.sql)){
			logger.debug(new StringBuilder()
			.append("No submit for sql: ").append(this.sql).toString());
		}
		// The prefix token is replaced before placeholders are scanned, so :prefix is never read
		// as a named parameter; fresh params and namedParams maps discard any earlier values.
		this.sql=sql.replaceAll(CONFIG_PREFIX,convert.getTablePrefix());
		this.params=new HashMap<Integer, Object>();
		this.namedParams=new HashMap<Object, Object>();
		this.paramNames=Grapes.regex(this.sql,paramNamePattern);
		// Example: select * from t where a=:a and b=:b gives paramNames [a, b] and the SQL select
		// * from t where a=? and b=?; each name is first replaced by #, then every :# becomes ?.
		this.sql=this.sql.replaceAll(paramNamePattern,"#").replaceAll(":\\#", "?");
		return this;
	}
	
	// setParameter with index
	public FireAccess setParameter(int index, Object value) throws FireException {
		// The index is 0-based, a placeholder position rather than a JDBC index; negative values
		// are ignored, and a repeated index overwrites the earlier value.
		if(index>=0){			
			params.put(index, value);
		}
		return this;
	}
	// setParameter with name
	public FireAccess setParameter(String key,Object value) throws FireException{
		// A key that parses as an integer is positional: "1" fills the second placeholder and "-1"
		// is ignored. Any other key goes to namedParams and is matched to placeholders only when
		// the statement executes. An empty key is ignored.
		if(Grapes.isNotEmpty(key)){
			key=key.trim();
			int index =-1;
			try {
				index=Integer.parseInt(key);
				if(index<0){
					logger.debug(new StringBuilder()
					.append("No defined for parameter: ")
					.append(key)
					.toString());
					return this;
				}
				return setParameter(index,value);
			} catch (Exception e) {
				namedParams.put(key, value);
				return this;
			}
		}else{
			return this;
		}
	}
	
	// set params with Map key-value
	public FireAccess setParameter(Map<?, ?> params)throws FireException{
		// With placeholders present, each position i with no positional value yet is looked up by
		// its name, then by the string i, then by the Integer i, and the first non-empty value
		// wins. Example: names [id, name] and the map {name=x, "0"=5} give position 0 the value 5
		// and position 1 the value x. Positions with no match stay unset and are only logged.
		if(Grapes.isNotEmpty(this.paramNames)){
			if(Grapes.isEmpty(params)){
				// An empty map is an error only when the SQL has placeholders.
				throw new FireException(new StringBuilder("No value specified for parameter：").append(sql).toString());
			}
			// declare key with number
			for(int i=0;i<paramNames.size();i++){
				// Values set earlier by index take precedence over the map.
				if(this.params.containsKey(i)){
					continue;
				}
				// declare key with string (":0" or `i`)
				if(params.containsKey(paramNames.get(i))||params.containsKey(new StringBuilder().append(i).toString())||params.containsKey(i)){					
					Object obj=params.get(paramNames.get(i));
					if(Grapes.isEmpty(obj)){
						obj=params.get(new StringBuilder().append(i).toString());
					}
					if(Grapes.isEmpty(obj)){
						obj=params.get(i);
					}
					setParameter(i, obj);
				}else{
					if(logSql){
						logger.debug(new StringBuilder().append("sql:").append(sql).toString());
						logger.debug(new StringBuilder().append("sqlVar:").append(paramNames).toString());
						logger.debug(new StringBuilder().append("params:").append(this.params).toString());
					}
				}
				
			}
		}else{
			// Without named placeholders, only keys that are Integers or numeric strings are used;
			// other keys are logged and skipped, and any non-Integer key is cast to String.
			if(Grapes.isNotEmpty(params)){
				for(Object obj:params.keySet()){
					if(obj instanceof Integer){						
						setParameter((Integer)obj,params.get(obj));
					}else{
						String key=((String)obj).trim();
						int index =-1;
						try {
							index=Integer.parseInt(key);
							if(index>=0){
								setParameter(index,params.get(obj));
							}else{
								logger.debug(new StringBuilder()
								.append("No defined for parameter: ")
								.append(key)
								.toString());
							}
						} catch (Exception e) {
							logger.debug(new StringBuilder()
							.append("No defined for parameter: ")
							.append(key)
							.toString());
						}
					}
				}
			}
		}
			
		return this;
	}
	
	// set params with Object field-value
	public FireAccess setParameter(Object obj)throws FireException{
		Map<?, ?> mapParams=null;		
		if(obj instanceof Map<?, ?>){
			mapParams=(Map<?, ?>)obj;
		}else{
			// A non-map object is turned into a field-name map by Beans.beanMap, so its field
			// names must match the placeholder names.
			mapParams=Beans.beanMap(obj);
		}
		return setParameter(mapParams);
	}
	
	
	// set single sql with params
	public FireAccess setSQLParameter(String sql, Map<?, ?> params) throws FireException{
		// Equivalent to createSQL followed by setParameter(Map).
		return createSQL(sql).setParameter(params);
	}
	
	// set single sql with bean params
	public FireAccess setSQLParameter(String sql, Object bean) throws FireException{
		Map<?, ?> mapParams=null;		
		if(bean instanceof Map<?, ?>){
			mapParams=(Map<?, ?>)bean;
		}else{
			mapParams=Beans.beanMap(bean);
		}
		return setSQLParameter(sql,mapParams);
	}
	
		
	// execute update;
	public String executeUpdate()throws FireException{
		// Named values are resolved into positions just before running. History is recorded and
		// the pending state cleared only after a successful run; if execution throws, the
		// statement stays pending until the next createSQL. Returns the affected row count as a
		// string, or 0 when nothing is pending.
		String value="0";
		if(Grapes.isNotEmpty(this.namedParams)){
			setParameter(this.namedParams);
		}
		if(Grapes.isNotEmpty(this.sql)){
			// params is non-null after createSQL, so the parameterised path is the usual one.
			if(this.params==null){
				value=executeUpdate(this.sql);
			}else{
				value=executeUpdate(this.sql,this.params);
			}
			Map<String,Object> mapHistory=new HashMap<String, Object>();
			mapHistory.put(CONFIG_SQL_NAME, this.sql);
			mapHistory.put(CONFIG_SQL_PRAM, this.params);
			sqlHistory.add(mapHistory);			
		}
		this.paramNames=null;
		this.params=null;
		this.namedParams=null;
		this.sql=null;
		return value;
	}
	
	// execute update sql
	public String executeUpdate(String sql)throws FireException{
		String value="0";
		Statement stm = null;
		try {
			// Runs the raw text with a plain Statement and no placeholder handling; the statement
			// is closed in finally whether or not the update succeeds.
			sql=sql.replaceAll(CONFIG_PREFIX,convert.getTablePrefix());
			if(logSql){
				logger.debug(new StringBuilder().append("sql:").append(sql).toString());
			}
			stm=getConnection().createStatement();
			return stm.executeUpdate(sql)+"";
		} catch (SQLException e) {
			throw new FireException(e);
		}finally{
			try{
				if(stm!=null){
					stm.close();
				}
			}catch (SQLException e){
				logger.error(e.getMessage(),e);
			}
			stm=null;
		}
	}
	
	// execute update sql with prams and getId when insert data
	public String executeUpdate(String sql, Map<Integer, Object> params, boolean getId) throws FireException{
		// Binds params.get(0) to JDBC index 1, params.get(1) to index 2 and so on up to the map
		// size, so keys are expected to run from 0 to size-1 without gaps. With getId true and no
		// open transaction, the first generated key is returned instead of the row count; a
		// failure reading the key is logged and the count is kept.
		String value="0";
		PreparedStatement pstm=null;
		if(isBegin()){
			// can't getId if it is in transaction mode
			getId=false;
		}
		try {
			sql=sql.replaceAll(CONFIG_PREFIX,convert.getTablePrefix());
			if(logSql){
				logger.debug(new StringBuilder().append("sql:").append(sql).toString());
				logger.debug(new StringBuilder().append("params:").append(params).toString());
			}
			// Generated keys are always requested, so the same statement serves both result modes.
			pstm=connection.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);
			if(!params.isEmpty()&&params.size()>0){
				for(int i=0;i<params.size();i++){
					pstm.setObject(i+1,params.get(i));
				}
			}
			value=pstm.executeUpdate()+"";
			if(getId){
				try {
					ResultSet keyset = pstm.getGeneratedKeys();
					if(keyset!=null){
						keyset.next();
						value=keyset.getString(1);
					}
				} catch (SQLException e) {
					logger.error(e.getMessage(),e);
				}
			}
		} catch (SQLException e) {
			throw new FireException(e);
		}finally{
			try{
				if(pstm!=null){
					pstm.close();
				}
			}catch (SQLException e){
				logger.error(e.getMessage(),e);
			}
			pstm=null;
		}
		return value;
	}
		
	// execute update sql with prams 
	public String executeUpdate(String sql, Map<Integer, Object> params) throws FireException{
		// Returns the affected row count, never a generated key.
		return executeUpdate(sql, params, false);
	}
	
	
	// execute query;
	public ResultSet executeQuery()throws FireException{
		// Runs the pending statement, with or without parameters, then clears it together with the
		// paging settings. The caller owns the returned ResultSet, and closing it also closes its
		// statement. Returns null when nothing is pending.
		ResultSet rs = null;
		if(Grapes.isNotEmpty(this.namedParams)){
			setParameter(this.namedParams);
		}
		if(Grapes.isNotEmpty(this.sql)){
			Map<String,Object> mapHistory=new HashMap<String, Object>();
			mapHistory.put(CONFIG_SQL_NAME, this.sql);
			mapHistory.put(CONFIG_SQL_PRAM, this.params);
			// An empty parameter map falls back to the plain Statement path.
			if(Grapes.isNotEmpty(this.params)){
				rs=executeQuery(this.sql,this.params);
			}else{
				rs=executeQuery(this.sql);
			}
			sqlHistory.add(mapHistory);			
		}
		this.paramNames=null;
		this.params=null;
		this.namedParams=null;
		this.sql=null;
		// clean max variable
		this.pagingSupported=true;
		this.firstRow=0;
		this.maxRows=null;
		// result
		return rs;
	}

	// execute query sql;
	public ResultSet executeQuery(String sql) throws FireException{
		ResultSet rs = null;
		Statement stm =null;
		try {
			// applyLimit may rewrite the SQL or set pagingSupported to false, so it must run
			// before the checks below that read that flag.
			sql=applyLimit(sql.replaceAll(CONFIG_PREFIX,convert.getTablePrefix()));
			if(logSql){
				logger.debug(new StringBuilder().append("sql:").append(sql).toString());
			}
			// The statement is not closed here because that would also close the returned
			// ResultSet; it closes when the ResultSet is closed.
			stm=connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			stm.closeOnCompletion();
			// Fallback paging: with firstRow 20 and maxRows 10, the driver is asked for at most 30
			// rows and the cursor is then placed on row 20, so the first next() returns row 21.
			if(! pagingSupported && this.firstRow!=null){
				stm.setMaxRows(firstRow+maxRows);
			}
			rs=stm.executeQuery(sql);
			// paging processing
			if(! pagingSupported && this.firstRow!=null){
				// A forward-only set is advanced with next() firstRow times, stopping early if it
				// runs out of rows; other types jump directly with absolute.
				if(rs.getType()==ResultSet.TYPE_FORWARD_ONLY){
					int j=0;	
					while(j<firstRow && rs.next()){	
						j++;	
					}
				}else{
					rs.absolute(firstRow);
				}
			}
		} catch (SQLException e) {
			// On failure the statement is closed here, since no ResultSet exists to close it.
			if(stm!=null){try{stm.close();}catch(SQLException e2){logger.error(e2.getMessage(),e2);}}
			throw new FireException(e);
		}finally{
			// Pending state and paging settings are cleared even when the query fails.
			paramNames=null;
			params=null;
			namedParams=null;
			this.sql=null;
			pagingSupported=true;
			firstRow=0;
			maxRows=null;	
		}
		return rs;		
	}
	
	//execute query sql with params
	public ResultSet executeQuery(String sql, Map<Integer, Object> params) throws FireException{
		ResultSet rs = null;
		PreparedStatement pstm=null;
		try {
			sql=applyLimit(sql.replaceAll(CONFIG_PREFIX,convert.getTablePrefix()));
			if(logSql){
				logger.debug(new StringBuilder().append("sql:").append(sql).toString());
				logger.debug(new StringBuilder().append("params:").append(params).toString());
			}
			// Unlike the plain path, this one uses a scroll-insensitive, read-only result set;
			// both paths are scrollable, which last relies on.
			pstm=connection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			pstm.closeOnCompletion();
			if(! pagingSupported && this.firstRow!=null){
				pstm.setMaxRows(firstRow+maxRows);
			}
			if(!params.isEmpty()&&params.size()>0){
				for(int i=0;i<params.size();i++){
					pstm.setObject(i+1,params.get(i));
				}
			}
			rs=pstm.executeQuery();
			// paging processing
			if(! pagingSupported && this.firstRow!=null){
				if(rs.getType()==ResultSet.TYPE_FORWARD_ONLY){
					int j=0;	
					while(j<firstRow && rs.next()){	
						j++;	
					}
				}else{
					rs.absolute(firstRow);
				}
			}
		} catch (SQLException e) {
			if(pstm!=null){try{pstm.close();}catch(SQLException e2){logger.error(e2.getMessage(),e2);}}
			throw new FireException(e);
		} finally{
			paramNames=null;
			this.params=null;
			namedParams=null;
			this.sql=null;
			pagingSupported=true;
			firstRow=0;
			maxRows=null;			
		}

		return rs;	
		
	}
	
	// set firstRow
	public FireAccess setFirstRow(Integer firstRow){
		// Count of rows to skip; it takes effect only when maxRows is also set above 0.
		this.firstRow=firstRow;
		return this;
	}
	
	// set maxRows
	public FireAccess setMaxRows(Integer maxRows){
		// Page size for the next query; null or 0 turns paging off.
		this.maxRows=maxRows;
		return this;
	}
	
	// paging sql generator
	private String applyLimit(String sql) {
	    
		// Rewrites only when maxRows is above 0; the genre comes from the database product name.
		if (maxRows!=null && maxRows>0) {
			String genre=convert.getGenre();

			if ("mysql".equals(genre)) {
	            // Example: firstRow 20 and maxRows 10 append limit 20,10; SQL that already
	            // contains " limit " in lower case is left as it is.
	            if(sql.indexOf(" limit ")==-1){
	                sql = new StringBuilder().append(sql) .append(" limit ").append(firstRow).append(",").append(maxRows).toString();
	            }
	        } else if ("oracle".equals(genre)) {
	            // Wraps the query in two nested selects that number rows with rownum and filter on
	            // that number.
	            sql=new StringBuilder().append("select * from (")
	                    .append("select a.*,rownum rn from (")
	                    .append(sql)
	                    .append(") a where rownum<=").append(firstRow)
	                    .append(") b where rn>").append(maxRows).toString();
	        } else if ("access".equals(genre)||"microsoft sql server".equals(genre)) {
	        		// If an order by clause with a column and direction is found, it is repeated
	        		// in the outer selects, with desc when the text contains desc anywhere and asc
	        		// otherwise; without one, the wrappers are closed with no ordering.
	        		Pattern p=Pattern.compile("(?i)(order\\s+by\\s+\\w+\\s+)['asc'|'desc']+",Pattern.CASE_INSENSITIVE);
	        		Matcher m=p.matcher(sql);
	        		String orderby="";
	        		
	        		if(m.find()){
	        			if(sql.indexOf("desc")!=-1){
							orderby=new StringBuilder()
							.append(") a ").append(m.group(1)).append(" desc) b ").append(m.group(0))
							.toString();
	        			}else{
							orderby=new StringBuilder()
							.append(") a ").append(m.group(1)).append(" asc) b ").append(m.group(0))
							.toString();
	        			}
	        		}else{
	        			orderby=") a ) b";
	        		}
	        		
		    	// Every occurrence of select, subqueries included, becomes (select top firstRow,
		    	// and the result is nested inside a top maxRows select.
		    	sql = new StringBuilder()
	                        .append("select * from ")
	                        .append("(select top "+maxRows+" * from ")
	                        .append(sql.replaceAll("select", "(select top "+firstRow))
	                        .append(orderby)
	                        .toString();  
	                        
	        } else {
	        	// Other genres keep the SQL unchanged and page through setMaxRows and cursor moves
	        	// in the execute methods.
	        	pagingSupported=false;
	        }
	    }
	    return sql;
	}

	/**
	 * A null rs runs the pending query first. Rows are mapped with the converter's separator, and
	 * an empty result gives null, not an empty list. With closeFlag true the result set, and so
	 * its statement, is closed even if mapping throws; false leaves it open for further reads by
	 * the caller.
	 */
	public List<Map<String, Object>> list(ResultSet rs, boolean closeFlag){
		if(rs==null){
			rs=executeQuery();
		}
		if(rs==null){
			return null;
		}
    	try {
			List<Map<String, Object>> listResult=Beans.rsMap(rs,convert.getSeparator());
			if(Grapes.isNotEmpty(listResult)){
				return listResult;
			}else{
				return null;
			}
		} finally {
			if(closeFlag){
				try{
					if(rs!=null){
						rs.close();
					}
				}catch (SQLException e) {
					logger.error(e.getMessage(),e);
				}
				rs=null;		
			}
		}
	}
	
	public List<Map<String, Object>> list(ResultSet rs){
		return list(rs, true);
	}
	
	public List<Map<String, Object>> list(boolean closeFlag){
		return list((ResultSet)null, closeFlag);	
	}

	public List<Map<String, Object>> list(){
		return list((ResultSet)null, true);
	}

	public Map<String, Object> unlist(ResultSet rs, boolean closeFlag){
		// Maps every row and returns only the first, or null when there are none.
		List<Map<String, Object>> listResult=list(rs, closeFlag);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}
	
	public Map<String, Object> unlist(ResultSet rs){
		List<Map<String, Object>> listResult=list(rs);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}

	public Map<String, Object> unlist(boolean closeFlag){
		List<Map<String, Object>> listResult=list(closeFlag);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}

	public Map<String, Object> unlist(){
		List<Map<String, Object>> listResult=list();
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}
	
	/**
	 * Same flow as the map version, but Beans.rsBean fills the rows into instances of beanClass.
	 */
	public <T> List<T> list(Class<T> beanClass, ResultSet rs, boolean closeFlag){
		if(rs==null){
			rs=executeQuery();
		}
		if(rs==null){
			return null;
		}
    	try {
			List<T> listResult=Beans.rsBean(rs,convert.getSeparator(),beanClass);
			if(Grapes.isNotEmpty(listResult)){
				return listResult;
			}else{
				return null;
			}
		} finally {
			if(closeFlag){
				try{
					if(rs!=null){
						rs.close();
					}
				}catch (SQLException e) {
					logger.error(e.getMessage(),e);
				}
				rs=null;		
			}
		}
	}
	
	public <T> List<T> list(Class<T> beanClass, ResultSet rs){
		return list(beanClass, rs, true);
	}
	
	public <T> List<T> list(Class<T> beanClass, boolean closeFlag){
		return list(beanClass, null, closeFlag);	
	}

	public <T> List<T> list(Class<T> beanClass){
		return list(beanClass, null, true);
	}

	public <T> T unlist(Class<T> beanClass, ResultSet rs, boolean closeFlag){
		List<T> listResult=list(beanClass, rs, closeFlag);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}
	
	public <T> T unlist(Class<T> beanClass, ResultSet rs){
		List<T> listResult=list(beanClass, rs);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}

	public <T> T unlist(Class<T> beanClass, boolean closeFlag){
		List<T> listResult=list(beanClass, closeFlag);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}

	public <T> T unlist(Class<T> beanClass){
		List<T> listResult=list(beanClass);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}
	
	/**
	 * Same flow, but values are collected through Beans.rs with the given index; index 0 is what
	 * the no-index overloads and getId's scalar queries use.
	 */
	public List<Object> result(int index, ResultSet rs, boolean closeFlag){
		if(rs==null){
			rs=executeQuery();
		}
		if(rs==null){
			return null;
		}
    	try {
			List<Object> listResult=Beans.rs(rs,index);
			if(Grapes.isNotEmpty(listResult)){
				return listResult;
			}else{
				return null;
			}
		} finally {
			if(closeFlag){
				try{
					if(rs!=null){
						rs.close();
					}
				}catch (SQLException e) {
					logger.error(e.getMessage(),e);
				}
				rs=null;		
			}
		}
	}
	
	public List<Object> result(int index, ResultSet rs){
		return result(index, rs, true);
	}
	
	public List<Object> result(int index, boolean closeFlag){
		return result(index, null, closeFlag);	
	}

	public List<Object> result(int index){
		return result(index, null, true);
	}

	/**
	 * Returns the first collected value, which makes it the usual way to read a single aggregate
	 * such as a count.
	 */
	public Object unresult(int index, ResultSet rs, boolean closeFlag){
		List<Object> listResult=result(index, rs, closeFlag);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}
	
	public Object unresult(int index, ResultSet rs){
		List<Object> listResult=result(index, rs);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}

	public Object unresult(int index, boolean closeFlag){
		List<Object> listResult=result(index, closeFlag);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}

	public Object unresult(int index){
		List<Object> listResult=result(index);
		if(Grapes.isNotEmpty(listResult)){
			return listResult.get(0);
		}else{
			return null;
		}		
	}
	
	public List<Object> result(ResultSet rs, boolean closeFlag){
		return result(0, rs, closeFlag);
	}
	
	public List<Object> result(ResultSet rs){
		return result(rs, true);
	}
	
	public List<Object> result(boolean closeFlag){
		return result(0, closeFlag);
	}

	public List<Object> result(){
		return result(0);
	}

	public Object unresult(ResultSet rs, boolean closeFlag){
		return unresult(0, rs, closeFlag);
	}
	
	public Object unresult(ResultSet rs){
		return unresult(0, rs);
	}

	public Object unresult(boolean closeFlag){
		return unresult(0, closeFlag);
	}

	public Object unresult(){
		return unresult(0);
	}
	
	/**
	 * Counts rows by moving to the last row and reading its row number, then rewinds with
	 * beforeFirst so an unclosed set can still be read from the start. An empty set gives 0, as
	 * does any SQL error, which is only logged. This needs a scrollable result set, which both
	 * executeQuery variants request.
	 */
	public long last(ResultSet rs,boolean closeFlag){
		long index=0L;
		if(rs==null){
			rs=executeQuery();
		}
		if(rs==null){
			return index;
		}
    	try {
			rs.last();
			index=rs.getRow();
			rs.beforeFirst();
		} catch (SQLException e) {
			logger.error(e.getMessage(),e);
		} finally {
			if(closeFlag){
				try{
					if(rs!=null){
						rs.close();
					}
				}catch (SQLException e) {
					logger.error(e.getMessage(),e);
				}
				rs=null;		
			}
		}
    	return index;
	}
	
	public long last(ResultSet rs){
		return last(rs,true);
	}
	
	public long last(boolean closeFlag){
		return last(null,closeFlag);
	}
		
	public long last(){
		return last(null,true);
	}

	private static String productName="IxnoLia-Fire";
	private static String version="4.0";
	private static String buildDate="20140505";
	
	/**
	 * Joins the product name, the version and the build stamp, with the stamp in parentheses.
	 */
	public static String getVersion(){
		return new StringBuilder()
		.append(productName)
		.append(" ").append(version)
		.append("(").append(buildDate)
		.append(")")
		.toString();
	}
	
	public static void main(String[] args) {
		// Prints the string built by getVersion.
		System.out.println(getVersion());
	}
}
