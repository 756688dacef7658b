-- Part of the database stand-in (SQL Server -> H2, see stubs/server/standin/StandInDatabase.java):
-- sample data, loaded after src/main/sql/schema.sql into a fresh database. Identity ids follow
-- the insert order, so the ids named in the comments below are fixed.
--
-- Sample logins:
--   enterprise: 'FZ0000001' (ERCCode), 'youtu' (UserName) or '13905910001' (Mobile), password 'erc123'
--   personal:   'zhangwei' (UserName) or '13860001234' (Mobile), password 'member123'
-- Blacklist checks: listed 李强 350102198503151236 13959112345 (also a BrokenCredit record, masked ID),
--   listed 王芳 350203199006121243 13805921234; not listed 陈明 350104199201011139 13860005678.

-- ===== merchant FZ0000001 =====
INSERT INTO dbo.ERCBasicInfo (ERCCode, ERCName) VALUES ('FZ0000001', N'福州优途汽车租赁有限公司');
-- PassWord = upper-case MD5('erc123')
INSERT INTO dbo.UAERCUserInfo (ERCCode, UserName, PassWord, Mobile)
	VALUES ('FZ0000001', 'youtu', '0CCD96FBD394F16376AA64A96CEADABA', '13905910001');
INSERT INTO dbo.ERCAccounts (ERCCode, AvailableMoney, AvailablePoints) VALUES ('FZ0000001', 8650.00, 1000);
INSERT INTO dbo.ERCTencentGPSInfo (ERCCode, latitude, longitude) VALUES ('FZ0000001', 26.0745, 119.2965);

-- ===== personal member, ID 1 =====
-- PassWord = lower-case MD5('member123')
INSERT INTO dbo.UAMemberInfo (UserName, PassWord, Mobile, birthDay, contactPhone, qq, address, email, name, reputation)
	VALUES ('zhangwei', 'a510166163833c79aa703646f59c04bb', '13860001234', '1988-08-08', '0591-87654321',
		'10001', N'福州市鼓楼区五四路100号', 'zhangwei@example.com', N'张伟', 5);
INSERT INTO dbo.MemberAccounts (MemberID, AvailableMoney, AvailablePoints) VALUES (1, 300.50, 200);

-- ===== dictionary =====
-- Accessories, DictType 11, DictID 1..16 = DictValue 1..16
INSERT INTO dbo.SYDictInfo (DictType, DictName, DictValue) VALUES
	(11, N'备胎', '1'), (11, N'千斤顶', '2'), (11, N'随车工具', '3'), (11, N'灭火器', '4'),
	(11, N'三角警示牌', '5'), (11, N'行驶证', '6'), (11, N'保险单', '7'), (11, N'车钥匙', '8'),
	(11, N'备用钥匙', '9'), (11, N'脚垫', '10'), (11, N'点烟器', '11'), (11, N'收音机', '12'),
	(11, N'导航仪', '13'), (11, N'行车记录仪', '14'), (11, N'车载充电器', '15'), (11, N'急救包', '16');
-- Colours, DictType 12, DictID 17..21
INSERT INTO dbo.SYDictInfo (DictType, DictName, DictValue) VALUES
	(12, N'黑色', 'CarColor_black'), (12, N'白色', 'CarColor_white'), (12, N'银色', 'CarColor_silver'),
	(12, N'红色', 'CarColor_red'), (12, N'蓝色', 'CarColor_blue');

-- Brands (PID -1): 1 大众, 2 丰田, 3 本田; models: 4 帕萨特, 5 朗逸 (大众), 6 凯美瑞, 7 卡罗拉 (丰田), 8 雅阁, 9 思域 (本田)
INSERT INTO dbo.ERCCarModel (PID, Model) VALUES (-1, N'大众'), (-1, N'丰田'), (-1, N'本田');
INSERT INTO dbo.ERCCarModel (PID, Model) VALUES
	(1, N'帕萨特'), (1, N'朗逸'), (2, N'凯美瑞'), (2, N'卡罗拉'), (3, N'雅阁'), (3, N'思域');

-- ===== cars of FZ0000001 (logo: a 4x4 PNG) =====
INSERT INTO dbo.ERCCarInfo (CarNumber, ERCCode, CarBrand, CarModel, dleaseprice, CarLicense, CarYear, IsAutoGear,
		Mobile, Displacement, CarColor, logo, IsPublish, CreateUser) VALUES
	('FZ00000010001', 'FZ0000001', 1, 4, 280.00, N'闽A12345', 2013, 1, '13905910001', 2.0, 'CarColor_black',
		0x89504E470D0A1A0A0000000D494844520000000400000004080200000026930929000000104944415478DA63908B3A01470CC47100FDA31401323D21210000000049454E44AE426082, 1, 1),
	('FZ00000010002', 'FZ0000001', 2, 6, 260.00, N'闽A23456', 2012, 0, '13905910001', 2.5, 'CarColor_white',
		0x89504E470D0A1A0A0000000D494844520000000400000004080200000026930929000000104944415478DA63908B3A01470CC47100FDA31401323D21210000000049454E44AE426082, 1, 1),
	('FZ00000010003', 'FZ0000001', 3, 8, 240.00, N'闽A34567', 2014, 1, '13905910001', 2.0, 'CarColor_silver',
		0x89504E470D0A1A0A0000000D494844520000000400000004080200000026930929000000104944415478DA63908B3A01470CC47100FDA31401323D21210000000049454E44AE426082, 1, 1);

-- SGGPS: devices and positions (Dimension = latitude)
INSERT INTO dbo.CGDSI (CarCode, CarEquipment) VALUES
	('FZ00000010001', 'GPS1001'), ('FZ00000010002', 'GPS1002'), ('FZ00000010003', 'GPS1003');
INSERT INTO dbo.CarGpsForAPP (CarEquipment, Dimension, Longitude) VALUES
	('GPS1001', 26.0823, 119.2961), ('GPS1002', 26.0615, 119.3102), ('GPS1003', 26.0507, 119.2842);

-- ===== pre-rent applications =====
-- 1-4 merchant (mobile 13905910001): 1 unpaid, 2 deposit, 3 paid in full, 4 deleted;
-- 5-7 member (mobile 13860001234): 5 unpaid, 6 deposit, 7 paid in full;
-- 8 李强 with the merchant, paid in full (his rental history, order 5 below).
INSERT INTO dbo.ERCPreRentApply (ERCCode, Mobile, ApplyTime, ExpectLeaseTime, ExpectReturnTime, ForwardAddress, IsOLinePay, OnLinePay, IsDelete) VALUES
	('FZ0000001', '13905910001', '2024-06-08 10:00:00', '2024-06-20 09:00:00', '2024-06-22 18:00:00', N'福州市鼓楼区五四路88号', 0, 0, 0),
	('FZ0000001', '13905910001', '2024-06-10 11:30:00', '2024-06-15 09:00:00', '2024-06-18 18:00:00', N'福州市台江区八一七中路', 1, 200, 0),
	('FZ0000001', '13905910001', '2024-04-25 16:00:00', '2024-05-01 08:00:00', '2024-05-03 20:00:00', N'福州长乐国际机场', 2, 780, 0),
	('FZ0000001', '13905910001', '2024-04-01 09:00:00', '2024-04-05 09:00:00', '2024-04-06 09:00:00', N'福州火车站', 0, 0, 1),
	(NULL, '13860001234', '2024-06-12 20:00:00', '2024-08-01 09:00:00', '2024-08-03 18:00:00', N'福州市仓山区万达广场', 0, 0, 0),
	(NULL, '13860001234', '2024-05-28 14:00:00', '2024-06-01 09:00:00', '2024-06-05 18:00:00', N'福州市鼓楼区东街口', 1, 100, 0),
	(NULL, '13860001234', '2024-06-20 08:30:00', '2024-07-01 09:00:00', '2024-07-03 18:00:00', N'福州南站', 2, 560, 0),
	('FZ0000001', '13959112345', '2024-02-27 10:00:00', '2024-03-01 09:00:00', '2024-03-05 18:00:00', N'福州市鼓楼区五四路88号', 2, 1120, 0);

-- ===== formal orders (TransactionNo = ApplyID) =====
-- 1 <- apply 2 (out), 2 <- apply 3 (cleared, wedding), 3 <- apply 6 (member, unsettled, airport),
-- 4 <- apply 7 (member, not out), 5 <- apply 8 (李强, cleared; customer 1)
INSERT INTO dbo.OrderInfo (OrderID, TransactionNo, ERCCode, CarNumber, ERCCustomerID, MemberID, ExpectLeaseTime, ExpectReturnTime,
		RealityLeaseTime, RealityReturnTime, OperateTime, CalculateRent, RealityRent, RemoteCarLocation, Status, OrderClass) VALUES
	(1, 2, 'FZ0000001', 'FZ00000010001', NULL, NULL, '2024-06-15 09:00:00', '2024-06-18 18:00:00',
		'2024-06-15 09:10:00', NULL, '2024-06-15 09:10:00', 840.00, 840.00, N'福州市台江区八一七中路', 6, 0),
	(2, 3, 'FZ0000001', 'FZ00000010002', NULL, NULL, '2024-05-01 08:00:00', '2024-05-03 20:00:00',
		'2024-05-01 08:05:00', '2024-05-03 19:40:00', '2024-05-03 19:40:00', 780.00, 780.00, N'福州长乐国际机场', 3, 1),
	(3, 6, 'FZ0000001', 'FZ00000010003', NULL, 1, '2024-06-01 09:00:00', '2024-06-05 18:00:00',
		'2024-06-01 09:20:00', NULL, '2024-06-01 09:20:00', 960.00, 960.00, N'福州市鼓楼区东街口', 1, 2),
	(4, 7, 'FZ0000001', 'FZ00000010001', NULL, 1, '2024-07-01 09:00:00', '2024-07-03 18:00:00',
		NULL, NULL, '2024-06-20 09:00:00', 560.00, NULL, N'福州南站', 0, 0),
	(5, 8, 'FZ0000001', 'FZ00000010002', 1, NULL, '2024-03-01 09:00:00', '2024-03-05 18:00:00',
		'2024-03-01 09:00:00', '2024-03-09 21:30:00', '2024-03-01 09:00:00', 1040.00, 2080.00, N'福州市鼓楼区五四路88号', 3, 0);

-- 李强 as the merchant's customer 1 (BlackListActivity rent times: order 5)
INSERT INTO dbo.ERCCustomer (ERCCustomerID, ERCCode, Name, Phone, CustomerType, IsDelete, CreateTime, Gender, Mobile, IsBUser, CreateUser)
	VALUES (1, 'FZ0000001', N'李强', '13959112345', 0, 0, '2024-02-27 10:00:00', 'M', '1', 0, 0);
INSERT INTO dbo.ERCCustomerCredentials (ID, ERCCustomerID, ERCCode, CredentialsNo, CredentialsType, IsDelete)
	VALUES (1, 1, 'FZ0000001', '350102198503151236', 0, 0);

-- ===== accidents (OrderID = ApplyID): merchant's 2 and 3, member's 6 and 7 =====
INSERT INTO dbo.ERCCarAccident (OrderID, AccidentMan, Comment, AccidentDes, IsDelete, CreateTime) VALUES
	(2, N'王磊', N'已报保险', N'倒车时剐蹭左后门', 0, '2024-06-16 15:20:00'),
	(3, N'刘洋', N'对方全责', N'机场高速追尾，后保险杠受损', 1, '2024-05-02 11:05:00'),
	(6, N'张伟', N'等待定损', N'停车场被刮花右前翼子板', 0, '2024-06-03 18:40:00'),
	(7, N'张伟', N'已结案', N'前挡风玻璃被飞石击裂', 0, '2024-06-25 10:00:00');
INSERT INTO dbo.ERCCarAccidentEXT (OrderID, CARLicense) VALUES
	(2, N'闽A12345'), (3, N'闽A23456'), (6, N'闽A34567'), (7, N'闽A12345');

-- ===== inspections (OrderID = ApplyID; isReturn 0 pick-up, 1 return) =====
-- 1/2 apply 2 pick-up + return, 3 apply 3 pick-up only (merchant);
-- 4/5 apply 6 pick-up + return, 6 apply 7 pick-up only (member)
INSERT INTO dbo.ERCValidateCar (OrderID, Mobile, STRFlag, Remark, isReturn, createTime, FrontImg) VALUES
	(2, '13905910001', '1111111100000000', N'外观良好', 0, '2024-06-15 09:05:00',
		0x89504E470D0A1A0A0000000D494844520000000400000004080200000026930929000000104944415478DA63908B3A01470CC47100FDA31401323D21210000000049454E44AE426082),
	(2, '13905910001', '1011111100000000', N'还车时千斤顶缺失', 1, '2024-06-18 17:45:00', NULL),
	(3, '13905910001', '1010101010101010', N'车身有轻微划痕', 0, '2024-05-01 08:00:00', NULL),
	(6, '13860001234', '1100110000000001', N'油量满格', 0, '2024-06-01 09:15:00', NULL),
	(6, '13860001234', '1100110000000001', NULL, 1, '2024-06-05 17:30:00', NULL),
	(7, '13860001234', '1111000011110000', N'内饰干净', 0, '2024-07-01 09:00:00', NULL);

-- ===== danger warnings (car FZ00000010003 / 闽A34567, order 3 of member 1: 2024-06-01 09:00 .. 06-05 18:00) =====
-- 1 and 2 fall inside the order window (GetDangerService reports them), 3 falls outside.
INSERT INTO dbo.DangerWarning (Carnumber, Name, OrgName, Address, ActionType, WarningType, Mobile, gpstime) VALUES
	('FZ00000010003', N'林建国', N'福州市西湖水库管理处', N'福州市鼓楼区西湖水库', N'车辆停靠', 'StayWarn', '13705910110', '2024-06-02 14:30:00'),
	('FZ00000010003', N'陈志华', N'闽江北港防汛指挥部', N'福州市台江区闽江北岸堤坝', N'车辆进入', 'EnterWarn', '13705910120', '2024-06-03 10:15:00'),
	('FZ00000010003', N'林建国', N'福州市西湖水库管理处', N'福州市鼓楼区西湖水库', N'车辆进入', 'EnterWarn', '13705910110', '2024-07-10 08:00:00');

-- ===== blacklist, broken credit, number origins =====
INSERT INTO dbo.Blacklist (Name, Gender, CredentialsNo, Phone, Remark, CreateTime, OnceUserName, Province, City, District, RecordContent) VALUES
	(N'李强', N'男', '350102198503151236', '13959112345', N'逾期4天还车且拖欠租金', '2024-03-12 10:00:00', N'李小强', N'福建省', N'福州市', N'鼓楼区', '1,3'),
	(N'王芳', N'女', '350203199006121243', '13805921234', N'私自抵押租赁车辆', '2023-11-20 15:00:00', N'王芳芳', N'福建省', N'厦门市', N'思明区', '5');
INSERT INTO dbo.BrokenCredit (Name, ID, ExecCourt, CaseDuty, Performance, PerforReason, City, PublishTime, CaseTime) VALUES
	(N'李强', '3501021985****1236', N'福州市鼓楼区人民法院', N'偿还欠款人民币5万元', N'全部未履行',
		N'有履行能力而拒不履行生效法律文书确定义务', N'福州', '2024-01-15 00:00:00', '2023-10-08 00:00:00'),
	(N'王芳', '350203199006121243', N'厦门市思明区人民法院', N'支付租金及违约金人民币2万元', N'部分履行',
		N'违反财产报告制度', N'厦门', '2023-12-01 00:00:00', '2023-08-20 00:00:00');
INSERT INTO dbo.IDLocation (IDMark, Address) VALUES
	('350102', N'福建省福州市鼓楼区'), ('350203', N'福建省厦门市思明区'), ('350104', N'福建省福州市仓山区');
INSERT INTO dbo.MobileLocate (MobileHead, Province, City) VALUES
	('1395911', N'福建', N'福州'), ('1380592', N'福建', N'厦门'), ('1386000', N'福建', N'福州'), ('1390591', N'福建', N'福州');

-- ===== issue 4 (orders): deposit due on the unpaid applications 1 (merchant) and 5 (member) =====
-- An unpaid application's OnLinePay is the deposit due; the order screens show OnLinePay / 0.2 as the total.
UPDATE dbo.ERCPreRentApply SET OnLinePay = 120 WHERE ApplyID IN (1, 5);
