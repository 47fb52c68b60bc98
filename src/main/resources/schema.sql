-- intserv database schema (H2 in Oracle mode); run by JDBC_URL's INIT on each connection, so it
-- creates what is missing in an empty database.
create table if not exists USER_ACCOUNT (
  USER_ID      varchar2(32)  not null,
  ACCOUNT_CATE number(2)     not null,
  NICK_NAME    varchar2(64)  not null,
  CHANNEL      varchar2(32),
  OPER_USER    varchar2(32),
  primary key (USER_ID, ACCOUNT_CATE)
);
